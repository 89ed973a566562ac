/*
 * Shows one image of a poly full-width in a WebView. newInstance stores the poly and an image
 * index in the fragment arguments, and getPoly and getImageIndex read them back. onCreateView
 * inflates the layout, prepares the WebView and installs a chrome client that drives the host
 * activity's progress indicator, then calls loadImage. loadImage looks up the URL at the stored
 * index in the view config's image list for the poly and loads it wrapped in HTML sized to the
 * display width. The host activity is cast to ProgressActivity on every progress event.
 */
package com.dradato.android.polydataclient.library.presentation.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dradato.android.polydata.ui.AppResources;
import com.dradato.android.polydataclient.library.data.PolyDataManager;
import com.dradato.polydata.domain.BasicPoly;
import com.dradato.uiutils.ProgressActivity;
import com.dradato.uiutils.WebViewUtils;

import java.util.HashMap;

/** Fragment which renders webview to show image from url. */
public class PolyImageFragment extends Fragment {

    /** Generate default fragment instance. */
    public static PolyImageFragment newInstance(BasicPoly poly, Integer imageIndex) {
        // imageIndex must not be null, because putInt unboxes it.
        PolyImageFragment fragment = new PolyImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("polyKey", poly);
        args.putInt("polyId", imageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    protected BasicPoly getPoly() {
        // The stored value is read as a HashMap; a BasicPoly instance is returned as is, while any
        // other map has its entries copied into a new BasicPoly.
        HashMap tmpPoly = (HashMap) getArguments().getSerializable("polyKey");
        BasicPoly poly;
        if (tmpPoly instanceof BasicPoly) {
            poly = (BasicPoly) tmpPoly;
        } else {
            poly = new BasicPoly();
            poly.putAll(tmpPoly);
        }
        return poly;
    }

    /** Load image into webview */
    public void loadImage(View rootView) {
        String imageUrl = PolyDataManager.getInstance().getViewConfig().getImageUrls(getPoly()).get(getImageIndex());
        WebView webView = (WebView) rootView.findViewById(AppResources.ViewIds.webView);
        WebViewUtils.setupWebView(webView);

        // The display width in pixels sets both the viewport width and the img width, so the image
        // fills the screen horizontally.
        int width = getActivity().getWindowManager()
                .getDefaultDisplay().getWidth();


        // The CSS caps images and text containers at 100% width, so content wider than the
        // viewport is scaled down rather than scrolled sideways.
        String html = "<html><head><style type='text/css'>\n" +
                "   img {max-width: 100%;height:initial;} div,p,span,a {max-width: 100%;}\n" +
                "   </style>" +
                "<title></title>" +
                "<meta name=\"viewport\" " +
                "content=\"width=" + width + ", initial-scale=0.95 \" />" +
                "</head>";

        // escape the url before placing it into the markup
        String safeImageUrl = TextUtils.htmlEncode(String.valueOf(imageUrl));

        // String.valueOf turns a null URL into the text "null" before encoding, and encoding turns
        // "a.png?x=1&y=2" into "a.png?x=1&amp;y=2", which the HTML parser reads back as the
        // original.
        html += "<body>" +
                "<center><img width=\"" + width + "\" src=\"" + safeImageUrl + "\" /><br/><br/><br/>" +
                "<font color=\"white\"></font>" +
                "</center>" +
                "</body>" +
                "</html>";

        // The raw URL is the base URL, so any relative reference in the page resolves against the
        // image's own location.
        webView.loadDataWithBaseURL(imageUrl, html, "text/html", "UTF-8", "");
    }

    protected Integer getImageIndex() {
        // A missing "polyId" argument yields index 0, the first image.
        return getArguments().getInt("polyId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                AppResources.ContainerIds.view, container, false);

        WebView webView = (WebView) rootView.findViewById(AppResources.ViewIds.webView);
        WebViewUtils.setupWebView(webView);

        // enable progress bar event
        webView.setWebChromeClient(new WebChromeClient() {
            // Only progress 100 hides the indicator; any lower value, such as 40, shows it. The
            // null check skips updates once the fragment is detached.
            public void onProgressChanged(WebView view, int progress) {
                ProgressActivity activity = (ProgressActivity) getActivity();
                if (activity != null) {
                    if (progress==100){
                        activity.hideProgress();
                    } else {
                        activity.showProgress();
                    }
                }
            }
        });

        // Loading runs after the chrome client is set, so the first progress events already reach
        // the handler.
        loadImage(rootView);

        return rootView;
    }
}
