package com.dradato.android.polydataclient.library.data;

import android.content.res.Resources;

import com.dradato.android.client.res.R;
import com.dradato.polydata.domain.BasicPoly;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Which poly fields hold the title, the thumbnail and the images, read from the settings
 */
public class PolyViewConfig {

    private final String title;

    private final String titleField;

    private final String thumbnailField;

    private final String imagesField;

    private final String imageHost;

    private final boolean paged;

    public PolyViewConfig(Resources resources) {
        title = resources.getString(R.string.app_name);
        titleField = resources.getString(R.string.title_field);
        thumbnailField = resources.getString(R.string.thumbnail_field);
        imagesField = resources.getString(R.string.images_field);
        imageHost = resources.getString(R.string.image_host);
        paged = resources.getBoolean(R.bool.paged);
    }

    public String getTitle() {
        return title;
    }

    public boolean isPaged() {
        return paged;
    }

    public String getPolyTitle(BasicPoly poly) {
        Object value = poly.fetch(titleField);
        return value == null ? null : String.valueOf(value);
    }

    public String getThumbnail(BasicPoly poly) {
        return toImageUrl(poly.<String>fetch(thumbnailField));
    }

    /**
     * The images field holds one value or a list of them
     */
    public List<String> getImageUrls(BasicPoly poly) {
        Object value = poly.fetch(imagesField);
        List<String> urls = new ArrayList<>();
        if (value instanceof Collection) {
            for (Object image : (Collection<?>) value) {
                urls.add(toImageUrl(String.valueOf(image)));
            }
        } else if (value != null) {
            urls.add(toImageUrl(String.valueOf(value)));
        }
        return urls;
    }

    /**
     * A stored value that starts with "/" is a path on the image host; any other is used as given
     */
    public String toImageUrl(String value) {
        return value != null && value.startsWith("/") ? imageHost + value : value;
    }
}
