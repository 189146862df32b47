package com.fennolia.base.jsbridge;

/**
 * A native handler the page calls by name through {@link BridgeWebView}.
 */
public interface BridgeHandler {
    /**
     * @param data     the data the page sent (usually JSON), or null
     * @param function answers the page; never null (a no-op when the page passed no callback)
     */
    void handler(String data, CallBackFunction function);
}
