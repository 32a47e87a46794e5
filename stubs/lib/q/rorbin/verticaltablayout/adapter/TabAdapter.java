// Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout): only the members this app calls.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

/** The tabs of a VerticalTabLayout: how many, and each one's title (icon, badge, background unused). */
public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    int getBackground(int position);
}
