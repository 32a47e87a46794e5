// Stand-in for banner 1.4 (com.youth.banner): only the members this app calls.
package com.youth.banner.listener;

/** Told the position of the banner item tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
