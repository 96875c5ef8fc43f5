/*
 * A WebView created on the application context that draws in software, keeps the default handling
 * of failed loads, and runs page JavaScript.
 */
package com.veldarix.android.sdk.ui.view;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PixelWebView extends WebView {

    public static final Companion Companion = new Companion();
    static final String LOGTAG = PixelWebView.class.getName();

    public static final class Companion {

        private Companion() {
        }
    }

    public PixelWebView(Context context) {
        // The view is built on the application context, not on the context passed in.
        super(context.getApplicationContext());
        // Layer type 1 is View.LAYER_TYPE_SOFTWARE, so this view draws without hardware
        // acceleration.
        setLayerType(1, null);
        setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Calling super keeps the default WebViewClient handling of the failed request.
                super.onReceivedError(view, request, error);
                String str = PixelWebView.LOGTAG;
                error.toString();
            }
        });
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
    }
}
