// Stand-in for the maker's JS bridge on the X5 WebView (cn.galtaria.jsbridge.x5.lib): sends a
// handler's answer back to the page's callback.
package cn.galtaria.jsbridge.x5.lib;

public interface CallBackFunction {
    void onCallBack(String data);
}
