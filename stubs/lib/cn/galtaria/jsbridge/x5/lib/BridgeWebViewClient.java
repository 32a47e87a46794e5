// Stand-in for the maker's JS bridge on the X5 WebView (cn.galtaria.jsbridge.x5.lib): the WebView
// client that carries the bridge. It takes the bridge's jsbridge:// navigations (answering true:
// the WebView does not load them; any other URL gives false) and puts the bridge script into each
// page when it has loaded.
package cn.galtaria.jsbridge.x5.lib;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final X5WebView webView;

    public BridgeWebViewClient(X5WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(X5WebView.BRIDGE_SCHEME)) {
            X5WebView bridge = bridge(view);
            if (bridge != null) {
                bridge.handleBridgeUrl(url);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        X5WebView bridge = bridge(view);
        if (bridge != null) {
            bridge.injectBridge();
        }
    }

    private X5WebView bridge(WebView view) {
        if (webView != null) {
            return webView;
        }
        return view instanceof X5WebView ? (X5WebView) view : null;
    }
}
