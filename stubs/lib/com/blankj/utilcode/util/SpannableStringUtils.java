// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode): only the members this app calls. Each style
// set after append() applies to the text appended last.
package com.blankj.utilcode.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

public final class SpannableStringUtils {
    private SpannableStringUtils() {
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private int start;

        public Builder append(CharSequence text) {
            start = builder.length();
            builder.append(text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public Builder setFontSize(int size, boolean isDp) {
            return span(new AbsoluteSizeSpan(size, isDp));
        }

        public Builder setUnderline() {
            return span(new UnderlineSpan());
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            return span(clickSpan);
        }

        public SpannableStringBuilder create() {
            return builder;
        }

        /**
         * Each setter adds its span at once, so calling one twice stacks spans, while the library
         * keeps one pending value per style.
         */
        private Builder span(Object what) {
            builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}
