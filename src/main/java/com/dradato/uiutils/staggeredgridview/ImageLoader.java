/*
 * Shows the loading drawable at once, then fetches and decodes the picture on a background thread.
 * The result is posted to the main looper of the given context, where the view gets either the
 * bitmap or the error drawable. The pool is static, so all loaders share its two threads.
 */
package com.dradato.uiutils.staggeredgridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the main thread into image views
 */
public class ImageLoader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    /**
     * Bound to the main looper, so the posted view updates run on the UI thread as Android
     * requires.
     */
    private final Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Shows the loading image until the picture is there, and the error image if it can't be had
     */
    public void displayImage(final String url, final ImageView imageView, int loadingDrawableId, final int errorDrawableId) {
        imageView.setImageResource(loadingDrawableId);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data it cannot decode, which then gets the
                    // error drawable just as a failed download does.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.w("images", "Failed to load " + url, e);
                }
                // Copied into a final local because bitmap is reassigned and so cannot be captured
                // by the inner Runnable.
                final Bitmap loaded = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            imageView.setImageBitmap(loaded);
                        } else {
                            imageView.setImageResource(errorDrawableId);
                        }
                    }
                });
            }
        });
    }
}
