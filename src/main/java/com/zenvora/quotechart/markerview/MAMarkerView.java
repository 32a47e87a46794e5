/*
 * Chart marker that shows three moving-average values as one line of colored text. Callers push
 * the values through the three setters, then the chart library calls refreshContent, which ignores
 * the highlighted entry and formats whatever values are stored. getMaText colors each value by
 * counting characters around the formatted numbers.
 */
package com.zenvora.quotechart.markerview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.zenvora.quotechart.R;
import com.zenvora.quotechart.config.ThemeConfig;

import java.text.DecimalFormat;

public class MAMarkerView extends MarkerView {
    /**
     * Always at least one integer digit and exactly two decimals: 5.5 gives "5.50", 0.126 gives
     * "0.13".
     */
    private DecimalFormat mFormat = new DecimalFormat("#0.00");
    private TextView markerTv;
    private int type = KLINEMATYPE;
    public final static int KLINEMATYPE = 1;
    public final static int WINDINDEXTYPE = 2;

    private float ma5;
    private float ma10;
    private float ma15;

    public MAMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout passed in must contain marker_tv, since every later step writes to it.
        markerTv = findViewById(R.id.marker_tv);
        markerTv.setTextSize(10);
        markerTv.setBackgroundColor(ThemeConfig.themeConfig.markerView.background);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMa5Data(float ma5) {
        this.ma5 = ma5;
    }

    public void setMa10Data(float ma10) {
        this.ma10 = ma10;
    }

    public void setMa15Data(float ma15) {
        this.ma15 = ma15;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        markerTv.setText(getMaText(mFormat.format(ma5), mFormat.format(ma10), mFormat.format(ma15)));
    }

    private SpannableStringBuilder getMaText(String ma5, String ma10, String ma15) {
        String ma = String.format(getContext().getString(R.string.ma_data), ma5, ma10, ma15);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ma);
        // Offsets assume the template puts four characters before the first value, one separator,
        // five characters before the second and one more separator before the third. With ma5
        // "12.34" and ma10 "9.80", yellow covers 0 to 9, blue 10 to 19, and red starts at 20.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeConfig.themeConfig.kline.ma_yellow_color), 0, ma5.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeConfig.themeConfig.kline.ma_blue_color), ma5.length() + 5, ma5.length() + 10 + ma10.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeConfig.themeConfig.kline.ma_red_color), ma5.length() + 11 + ma10.length(), ma.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }
}
