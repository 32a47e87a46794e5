// Stand-in for the maker's JS bridge on the X5 WebView (cn.galtaria.jsbridge.x5.lib, a module absent
// from the checkout): a native handler the page calls by name.
package cn.galtaria.jsbridge.x5.lib;

public interface BridgeHandler {
    /** data: what the page sent ("" when nothing); function: answers the page's callback. */
    void handler(String data, CallBackFunction function);
}
