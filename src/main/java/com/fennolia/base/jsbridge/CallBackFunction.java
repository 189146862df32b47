package com.fennolia.base.jsbridge;

/**
 * Carries a response across the bridge: from a native handler back to the page, or from the page
 * back to a native callHandler.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
