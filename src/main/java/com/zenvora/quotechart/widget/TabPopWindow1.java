/*
 * Popup that lists comma-separated choices as clickable text rows and passes the text of a tapped
 * row to the OnSelectKlineMinListener given at construction. The constructor inflates popitemview,
 * sizes the window to its content and makes it focusable; setText then fills the ll_pop_window
 * container with the rows.
 */
package com.zenvora.quotechart.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvora.quotechart.R;

public class TabPopWindow1 extends PopupWindow implements View.OnClickListener {

    private View view;
    private Context context;
    private OnSelectKlineMinListener mOnSelectKlineMinListener;

    public TabPopWindow1(Context context, OnSelectKlineMinListener OnSelectKlineMinListener) {
        super(context);
        this.context = context;
        this.mOnSelectKlineMinListener = OnSelectKlineMinListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.popitemview, null);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup dismiss it.
        this.setBackgroundDrawable(new ColorDrawable());
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
    }

    public void setText(String min) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_pop_window);
        // Splits on commas, so "a,b" gives two rows; each call appends to any rows already added.
        String[] split = min.split(",");
        for (int i = 0; i < split.length; i++) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_pop_window, null);
            textView.setText(split[i]);
            textView.setOnClickListener(this);
            // Vertical padding in pixels depends on the row count, and with two rows the first and
            // second row differ; any count other than 2 to 5 keeps the layout's own padding.
            if (split.length == 5) {
                textView.setPadding(0, 2, 0, 2);
            } else if (split.length == 4) {
                textView.setPadding(0, 5, 0, 5);
            } else if (split.length == 3) {
                textView.setPadding(0, 2, 0, 25);
            } else if (split.length == 2) {
                if (i == 0) {
                    textView.setPadding(0, 22, 0, 50);
                } else {
                    textView.setPadding(0, 2, 0, 45);
                }
            }
            linearLayout.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the row TextViews are registered with this listener, which is why v is cast to
        // TextView.
        TextView textView = (TextView) v;
        if (mOnSelectKlineMinListener != null) {
            mOnSelectKlineMinListener.selectKlineMin((String) textView.getText());
        }
    }

    public interface OnSelectKlineMinListener {
        void selectKlineMin(String min);
    }
}
