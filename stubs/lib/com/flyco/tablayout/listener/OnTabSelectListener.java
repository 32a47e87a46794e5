// Stand-in for FlycoTabLayout (com.flyco.tablayout): only the members this app calls.
package com.flyco.tablayout.listener;

/** Called when the user taps a tab: onTabSelect for another tab, onTabReselect for the current one. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
