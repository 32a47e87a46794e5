// Stand-in for the maker's JS bridge on the X5 WebView (cn.galtaria.jsbridge.x5.lib): the handler of
// messages the page sends without a handler name; it answers them with an empty text.
package cn.galtaria.jsbridge.x5.lib;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
