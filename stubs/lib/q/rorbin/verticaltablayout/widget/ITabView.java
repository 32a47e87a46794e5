// Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout): only the members this app calls.
package q.rorbin.verticaltablayout.widget;

import android.graphics.Color;

/** What a tab shows: its title (the icon and badge kinds exist only to be returned as null). */
public interface ITabView {

    final class TabTitle {
        final String content;
        final int selectedColor;
        final int normalColor;
        final int textSizeSp;

        private TabTitle(Builder builder) {
            content = builder.content;
            selectedColor = builder.selectedColor;
            normalColor = builder.normalColor;
            textSizeSp = builder.textSizeSp;
        }

        public static class Builder {
            private String content = "";
            private int selectedColor = 0xFFF44336;
            private int normalColor = Color.GRAY;
            private int textSizeSp = 16;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int selectedColor, int normalColor) {
                this.selectedColor = selectedColor;
                this.normalColor = normalColor;
                return this;
            }

            /** In sp. */
            public Builder setTextSize(int sizeSp) {
                this.textSizeSp = sizeSp;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /**
     * In the library, icons are made through TabIcon.Builder. This stub has no builder and a
     * private constructor, so an adapter can only return null from getIcon, and TabView never
     * shows an icon.
     */
    final class TabIcon {
        private TabIcon() {
        }
    }

    /**
     * As with TabIcon, the library builds badges through TabBadge.Builder. Here nothing can create
     * one, so getBadge can only return null and no badge is drawn.
     */
    final class TabBadge {
        private TabBadge() {
        }
    }
}
