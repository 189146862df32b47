package com.elvitra.master.modules.web.vidio;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Full-screen HTML5 video of a WebView: the video view the page hands over (onShowCustomView) is
 * shown in a black full-screen layer over the screen, in landscape and without the status bar,
 * and the WebView is hidden; onHideCustomView (or the back key through event()) puts the screen
 * back as it was.
 */
public class VideoImpl implements IVideo, EventInterceptor {
    private final Activity activity;
    private final WebView webView;
    private FrameLayout fullScreenLayer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int requestedOrientation;

    public VideoImpl(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean isVideoState() {
        return customView != null;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (view == null) {
            return;
        }
        if (customView != null) {
            // Already full screen: the page's new view is refused.
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }
        customView = view;
        customViewCallback = callback;
        requestedOrientation = activity.getRequestedOrientation();

        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.BLACK);
        layer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(layer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenLayer = layer;

        webView.setVisibility(View.GONE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        if (fullScreenLayer != null) {
            fullScreenLayer.removeAllViews();
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.removeView(fullScreenLayer);
            fullScreenLayer = null;
        }
        customView = null;
        webView.setVisibility(View.VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(requestedOrientation);
        WebChromeClient.CustomViewCallback callback = customViewCallback;
        customViewCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }

    /**
     * Leaves full-screen video; true when there was one to leave (the key that asked is then used
     * up), false otherwise.
     */
    @Override
    public boolean event() {
        if (isVideoState()) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
