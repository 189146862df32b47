package com.fennolia.base.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView with a JS &lt;-&gt; native bridge.
 * <p>
 * Native side: {@link #registerHandler} names a handler the page may call, {@link #callHandler}
 * calls a handler the page registered.
 * <p>
 * Page side: when a page has finished loading, a script is injected that defines
 * {@code window.WebViewJavascriptBridge} with {@code callHandler(name, data, responseCallback)},
 * {@code registerHandler(name, function(data, responseCallback))} and {@code init(defaultHandler)},
 * then fires the document event {@code WebViewJavascriptBridgeReady}. Data crosses as strings
 * (objects the page passes are sent as JSON).
 * <p>
 * The page reaches native code through the object {@link #NATIVE_OBJECT} added with
 * addJavascriptInterface; native code reaches the page with evaluateJavascript. Handlers and
 * callbacks run on the main thread.
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";

    /**
     * Name of the native object the injected script talks to.
     */
    public static final String NATIVE_OBJECT = "BridgeNative";

    private static final String BRIDGE_SCRIPT = "(function() {\n"
            + "  if (window.WebViewJavascriptBridge && window.WebViewJavascriptBridge._native) { return; }\n"
            + "  var nativeBridge = window." + NATIVE_OBJECT + ";\n"
            + "  var handlers = {};\n"
            + "  var responseCallbacks = {};\n"
            + "  var defaultHandler = null;\n"
            + "  var uniqueId = 1;\n"
            + "  function toText(data) {\n"
            + "    if (data === undefined || data === null) { return null; }\n"
            + "    return typeof data === 'string' ? data : JSON.stringify(data);\n"
            + "  }\n"
            + "  function callHandler(handlerName, data, responseCallback) {\n"
            + "    if (typeof data === 'function') { responseCallback = data; data = null; }\n"
            + "    var callbackId = null;\n"
            + "    if (typeof responseCallback === 'function') {\n"
            + "      callbackId = 'js_cb_' + (uniqueId++) + '_' + new Date().getTime();\n"
            + "      responseCallbacks[callbackId] = responseCallback;\n"
            + "    }\n"
            + "    nativeBridge.send(handlerName, toText(data), callbackId);\n"
            + "  }\n"
            + "  function registerHandler(handlerName, handler) { handlers[handlerName] = handler; }\n"
            + "  function init(handler) { defaultHandler = handler; }\n"
            + "  function handleMessageFromNative(messageJSON) {\n"
            + "    var message = JSON.parse(messageJSON);\n"
            + "    if (message.responseId) {\n"
            + "      var callback = responseCallbacks[message.responseId];\n"
            + "      if (callback) {\n"
            + "        delete responseCallbacks[message.responseId];\n"
            + "        callback(message.responseData);\n"
            + "      }\n"
            + "      return;\n"
            + "    }\n"
            + "    var callbackId = message.callbackId;\n"
            + "    var respond = function(responseData) {\n"
            + "      if (callbackId) { nativeBridge.respond(callbackId, toText(responseData)); callbackId = null; }\n"
            + "    };\n"
            + "    var handler = handlers[message.handlerName] || defaultHandler;\n"
            + "    if (handler) { handler(message.data, respond); }\n"
            + "  }\n"
            + "  window.WebViewJavascriptBridge = {\n"
            + "    _native: true,\n"
            + "    init: init,\n"
            + "    registerHandler: registerHandler,\n"
            + "    callHandler: callHandler,\n"
            + "    _handleMessageFromNative: handleMessageFromNative\n"
            + "  };\n"
            + "  var readyEvent = document.createEvent('Events');\n"
            + "  readyEvent.initEvent('WebViewJavascriptBridgeReady');\n"
            + "  readyEvent.bridge = window.WebViewJavascriptBridge;\n"
            + "  document.dispatchEvent(readyEvent);\n"
            + "})();";

    private static final CallBackFunction NO_CALLBACK = new CallBackFunction() {
        @Override
        public void onCallBack(String data) {
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Messages to the page held until the bridge script is in the loaded page; null once it is.
     */
    private List<String> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        addJavascriptInterface(new JsInterface(), NATIVE_OBJECT);
        setWebViewClient(new BridgeWebViewClient());
    }

    /**
     * Lets the page call {@code handler} as {@code WebViewJavascriptBridge.callHandler(name, ...)}.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Calls the handler the page registered under {@code handlerName}; {@code callBack}, if any,
     * receives the page's response.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", data);
            }
            if (callBack != null) {
                String callbackId;
                synchronized (responseCallbacks) {
                    callbackId = "native_cb_" + (++uniqueId) + "_" + SystemClock.uptimeMillis();
                    responseCallbacks.put(callbackId, callBack);
                }
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName + ": " + e.getMessage());
            return;
        }
        dispatch(message.toString());
    }

    private void respondToPage(String callbackId, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", callbackId);
            if (data != null) {
                message.put("responseData", data);
            }
        } catch (JSONException e) {
            Log.e(TAG, "respond " + callbackId + ": " + e.getMessage());
            return;
        }
        dispatch(message.toString());
    }

    private void dispatch(final String messageJson) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (startupMessages != null) {
                    startupMessages.add(messageJson);
                } else {
                    sendToPage(messageJson);
                }
            }
        });
    }

    private void sendToPage(String messageJson) {
        String literal = JSONObject.quote(messageJson)
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
        evaluateJavascript("window.WebViewJavascriptBridge && "
                + "window.WebViewJavascriptBridge._handleMessageFromNative(" + literal + ");", null);
    }

    private void onBridgeLoaded() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
        List<String> pending = startupMessages;
        startupMessages = null;
        if (pending != null) {
            for (String messageJson : pending) {
                sendToPage(messageJson);
            }
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Injects the bridge script into each page once it has loaded.
     */
    protected class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (startupMessages == null) {
                startupMessages = new ArrayList<>();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onBridgeLoaded();
        }
    }

    /**
     * The object the page calls; its methods run on the WebView's JavaBridge thread and hand over
     * to the main thread.
     */
    public class JsInterface {
        /**
         * The page calls the native handler {@code handlerName}; {@code callbackId} (or null)
         * names the page callback that gets the handler's response.
         */
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        Log.w(TAG, "no handler registered for " + handlerName);
                        return;
                    }
                    CallBackFunction function = NO_CALLBACK;
                    if (callbackId != null) {
                        function = new CallBackFunction() {
                            @Override
                            public void onCallBack(String response) {
                                respondToPage(callbackId, response);
                            }
                        };
                    }
                    handler.handler(data, function);
                }
            });
        }

        /**
         * The page answers the native call whose callback is {@code callbackId}.
         */
        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack;
                    synchronized (responseCallbacks) {
                        callBack = responseCallbacks.remove(callbackId);
                    }
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
