/*
 * Contract for a video host: reports its video state and receives WebChromeClient custom-view show
 * and hide calls.
 */
package com.elvitra.master.modules.web.vidio;

import android.view.View;
import android.webkit.WebChromeClient;

public interface IVideo {
    boolean isVideoState();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
