/*
 * Lets the user pinch-zoom a web view without the on-screen zoom buttons, on a black background.
 */
package com.dradato.uiutils;

import android.graphics.Color;
import android.webkit.WebView;

/**
 * Web view settings for showing an image
 */
public class WebViewUtils {

    public static void setupWebView(WebView webView) {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setBackgroundColor(Color.BLACK);
    }
}
