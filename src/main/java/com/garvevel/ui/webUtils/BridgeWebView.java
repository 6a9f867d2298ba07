/*
 * Passes text messages both ways between native code and the page's JavaScript. Native sends wait
 * in startupMessages until the WebViewClient reports onPageFinished, and are then replayed through
 * send; each new onPageStarted closes that gate again. Page calls arrive on the JsReceiver object
 * registered as "NativeBridge" and are posted to the view's thread. From there they go to the
 * DefaultWebHandler, whose reply, when the page named a callback, is delivered back through
 * dispatchToJs.
 */
package com.garvevel.ui.webUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 与网页JS互发消息的WebView
 * <p>
 * 原生 → 网页：send(data)，页面加载完成前发送的消息先排队，加载完成后依次调用网页的
 * window.onNativeMessage(data)。
 * 网页 → 原生：网页调用 window.NativeBridge.send(data[, callbackName])，交给 setDefaultHandler
 * 设置的处理者；有 callbackName 时把处理者的回复传给网页的 window[callbackName](response)。
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class BridgeWebView extends WebView {

    private static final String JS_INTERFACE = "NativeBridge";

    private DefaultWebHandler defaultHandler;
    // Only send and the client touch this list, and onPageFinished replaces it rather than
    // clearing it.
    private List<String> startupMessages = new ArrayList<>();//页面加载完成前发送的消息
    // False from each onPageStarted until the matching onPageFinished; send reads it to choose
    // between dispatching now and queueing.
    private boolean pageLoaded;

    public interface ResponseCallback {
        void onCallBack(String data);
    }

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript must be on for both the javascript: URLs built in dispatchToJs and the
        // injected NativeBridge object to work.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsReceiver(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient());
    }

    public void setDefaultHandler(DefaultWebHandler handler) {
        defaultHandler = handler;
    }

    /**
     * 发送消息给网页
     */
    public void send(String data) {
        // Messages sent while a page is loading keep their call order and are replayed once it
        // finishes, so they reach a page whose scripts have already run.
        if (pageLoaded) {
            dispatchToJs("window.onNativeMessage", data);
        } else {
            startupMessages.add(data);
        }
    }

    private void dispatchToJs(String function, String data) {
        // JSONObject.quote turns data into a quoted, escaped JavaScript string, and the "f &&
        // f(...)" form skips the call when the page has not defined the function; send("hi") loads
        // javascript:window.onNativeMessage && window.onNativeMessage("hi");
        loadUrl("javascript:" + function + " && " + function + "(" + JSONObject.quote(data) + ");");
    }

    private class BridgeWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new navigation makes later sends queue again until this page finishes.
            pageLoaded = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoaded = true;
            // The queue is swapped for a fresh list before the replay; pageLoaded is already true,
            // so each replayed send dispatches at once instead of queueing again.
            List<String> messages = startupMessages;
            startupMessages = new ArrayList<>();
            for (String message : messages) {
                send(message);
            }
        }
    }

    /**
     * 网页调用的接口，在JS线程回调，转到主线程处理
     */
    private class JsReceiver {

        @JavascriptInterface
        public void send(final String data) {
            // Lets the page call send(data) with one argument; a null callback name means no reply
            // is returned.
            send(data, null);
        }

        @JavascriptInterface
        public void send(final String data, final String callbackName) {
            // JavascriptInterface methods are called on a WebView background thread, so post moves
            // the handler call, and any reply's loadUrl, onto the view's thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // With no handler set, page messages are dropped and no reply is sent.
                    if (defaultHandler == null) {
                        return;
                    }
                    ResponseCallback callback = null;
                    // A null or empty callbackName leaves the callback null, which tells the
                    // handler that the page wants no reply.
                    if (callbackName != null && callbackName.length() > 0) {
                        callback = new ResponseCallback() {
                            @Override
                            public void onCallBack(String response) {
                                // The reply uses the same guarded call; callbackName "onReply"
                                // with reply "success" loads window.onReply &&
                                // window.onReply("success").
                                dispatchToJs("window." + callbackName, response);
                            }
                        };
                    }
                    defaultHandler.handler(data, callback);
                }
            });
        }
    }
}
