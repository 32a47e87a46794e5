// Stand-in for the maker's JS bridge on the X5 WebView (cn.galtaria.jsbridge.x5.lib): the X5
// WebView (com.tencent.smtt.sdk, served; without the X5 core it runs the system WebView) with a
// JS bridge. Once a page has loaded, it has window.WebViewJavascriptBridge (and gets the
// "WebViewJavascriptBridgeReady" event): callHandler(name, data, callback) runs the native handler
// registered under that name (send(data, callback) the default handler), and the handler's answer
// (CallBackFunction.onCallBack) reaches the page's callback. A page message travels as a
// "jsbridge://message/<URL-encoded JSON {handlerName, data, callbackId}>" navigation that
// BridgeWebViewClient takes; answers go back through evaluateJavascript.
package cn.galtaria.jsbridge.x5.lib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class X5WebView extends WebView {
    private static final String TAG = "X5WebView";
    public static final String BRIDGE_SCHEME = "jsbridge://";
    static final String MESSAGE_PREFIX = BRIDGE_SCHEME + "message/";

    private static final String BRIDGE_JS = "(function() {\n"
            + "  if (window.WebViewJavascriptBridge) { return; }\n"
            + "  var callbacks = {}, handlers = {}, messageHandler = null, seq = 0;\n"
            + "  function post(message) {\n"
            + "    var frame = document.createElement('iframe');\n"
            + "    frame.style.display = 'none';\n"
            + "    frame.src = '" + MESSAGE_PREFIX + "' + encodeURIComponent(JSON.stringify(message));\n"
            + "    document.documentElement.appendChild(frame);\n"
            + "    setTimeout(function() { document.documentElement.removeChild(frame); }, 0);\n"
            + "  }\n"
            + "  function doSend(message, responseCallback) {\n"
            + "    if (responseCallback) {\n"
            + "      var callbackId = 'cb_' + (++seq) + '_' + new Date().getTime();\n"
            + "      callbacks[callbackId] = responseCallback;\n"
            + "      message.callbackId = callbackId;\n"
            + "    }\n"
            + "    post(message);\n"
            + "  }\n"
            + "  window.WebViewJavascriptBridge = {\n"
            + "    init: function(handler) { messageHandler = handler; },\n"
            + "    registerHandler: function(name, handler) { handlers[name] = handler; },\n"
            + "    callHandler: function(name, data, responseCallback) {\n"
            + "      doSend({handlerName: name, data: data}, responseCallback);\n"
            + "    },\n"
            + "    send: function(data, responseCallback) { doSend({data: data}, responseCallback); },\n"
            + "    _handleMessageFromNative: function(json) {\n"
            + "      var message = JSON.parse(json);\n"
            + "      if (message.responseId) {\n"
            + "        var callback = callbacks[message.responseId];\n"
            + "        delete callbacks[message.responseId];\n"
            + "        if (callback) { callback(message.responseData); }\n"
            + "        return;\n"
            + "      }\n"
            + "      var handler = message.handlerName ? handlers[message.handlerName] : messageHandler;\n"
            + "      if (handler) { handler(message.data, function() {}); }\n"
            + "    }\n"
            + "  };\n"
            + "  var event = document.createEvent('Events');\n"
            + "  event.initEvent('WebViewJavascriptBridgeReady');\n"
            + "  event.bridge = window.WebViewJavascriptBridge;\n"
            + "  document.dispatchEvent(event);\n"
            + "})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** The handler the page reaches with callHandler(handlerName, ...). */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** The handler of messages sent without a handler name (the page's send(...)). */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Puts the bridge script into the loaded page. */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /** A page message (a MESSAGE_PREFIX URL): runs its handler on the main thread. */
    void handleBridgeUrl(String url) {
        if (!url.startsWith(MESSAGE_PREFIX)) {
            return;
        }
        final JSONObject message;
        try {
            message = new JSONObject(Uri.decode(url.substring(MESSAGE_PREFIX.length())));
        } catch (JSONException e) {
            Log.w(TAG, "not a bridge message: " + url, e);
            return;
        }
        final String handlerName = message.optString("handlerName", null);
        final BridgeHandler handler = handlerName == null ? defaultHandler : messageHandlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        Object data = message.opt("data");
        final String dataText = data == null || data == JSONObject.NULL ? "" : data.toString();
        final String callbackId = message.optString("callbackId", null);
        final CallBackFunction function = new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId == null) {
                    return;
                }
                try {
                    sendToPage(new JSONObject().put("responseId", callbackId).put("responseData", responseData));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        runOnMain(new Runnable() {
            @Override
            public void run() {
                handler.handler(dataText, function);
            }
        });
    }

    private void sendToPage(JSONObject message) {
        final String script = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
