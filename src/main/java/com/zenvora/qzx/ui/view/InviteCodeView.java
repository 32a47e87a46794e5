/*
 * Provides a digit-only text input drawn as a row of outlined squares, each showing one typed
 * digit, or an asterisk when digits are hidden. init reads the size, count and color attributes.
 * onMeasure sizes the view to fit the row. onTextChanged keeps only digit input and calls the
 * listener once the square count is reached. onDraw centers the row, draws the squares and then
 * draws the characters over them. All drawing shares one Paint and one RectF, so each draw step
 * sets the paint properties and the rect position it needs.
 */
package com.zenvora.qzx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenvora.qzx.R;

public class InviteCodeView extends android.support.v7.widget.AppCompatEditText {

    /**
     * Side length of each square in pixels; together with mGapWidth it is the horizontal step used
     * to place both squares and characters.
     */
    private float mSquareWidth;
    private float mGapWidth;
    private float mSquareStrokeWidth;
    private int mSquareStrokeColor;
    /**
     * Number of squares, and also the input length at which the finish listener is called.
     */
    private int mSquareNum;
    private float mNumberTextSize;
    private boolean isDrawNumber;
    /**
     * Last digit-only text accepted by onTextChanged; both text drawers read it, and non-digit
     * edits are rolled back to it.
     */
    private String mInputText;
    //输入结束的监听器
    private OnFinishInputCodeListener finishListener;
    private RectF rectF;
    private Paint mPaint;

    public InviteCodeView(Context context) {
        this(context, null);
    }

    public InviteCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // Defaults are raw pixel values, not dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InviteCodeView);
        mGapWidth = typedArray.getDimension(R.styleable.InviteCodeView_gapWidth, 60);
        mSquareWidth = typedArray.getDimension(R.styleable.InviteCodeView_squareWidth, 60);
        mSquareNum = typedArray.getInteger(R.styleable.InviteCodeView_squareNum, 6);
        mNumberTextSize = typedArray.getDimension(R.styleable.InviteCodeView_numberTextSize, 40);
        isDrawNumber = typedArray.getBoolean(R.styleable.InviteCodeView_isDrawNumber, true);
        mSquareStrokeColor = typedArray.getColor(R.styleable.InviteCodeView_squareStrokeColor, 0xffff0000);
        mSquareStrokeWidth = typedArray.getDimension(R.styleable.InviteCodeView_squareStrokeWidth, 8);
        typedArray.recycle();

        // The view can still take focus and open the keyboard, while the hidden cursor leaves only
        // the drawn squares and characters visible.
        setFocusable(true);
        setCursorVisible(false);
        setFocusableInTouchMode(true);

        // The white color and stroke width set here are replaced by each draw method before it
        // draws anything.
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(10f);

        // Removing the default EditText background leaves only the squares drawn in onDraw.
        setBackground(null);
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centers the row horizontally; with the defaults (6 squares of 60, gaps of 60, stroke 8)
        // the row is 360+300+96 = 756 px, so a 1000 px wide view gets offsetX = 122.
        float offsetX = (getWidth() - (mSquareNum * mSquareWidth + mGapWidth * (mSquareNum - 1) + mSquareNum * 2 * mSquareStrokeWidth)) / 2;
        float offsetY = getPaddingTop() + mSquareStrokeWidth;
        canvas.translate(offsetX, offsetY);
        //画正方形
        drawRect(canvas);
        // Squares are drawn first so the characters sit on top of their outlines.
        if (isDrawNumber) {
            drawNumberText(canvas, mInputText);
        } else {
            drawPswText(canvas);
        }
    }

    private void drawNumberText(Canvas canvas, String content) {
        mPaint.setColor(0xff000000);
        mPaint.setStrokeWidth(4);
        mPaint.setTextSize(mNumberTextSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.CENTER);

        String[] arg = content.split("");
        rectF.set(0, 0, mSquareWidth, mSquareWidth);
        float fontHeight = getFontHeight(mPaint);
        for (int i = 1; i < arg.length; i++) {
            float textX = rectF.left + mSquareWidth / 2;
            // Puts the text baseline so glyphs are vertically centered: with a 60 px square and a
            // 30 px font height, textY = 60 - 15 = 45.
            float textY = rectF.bottom - (mSquareWidth - fontHeight) / 2;
            canvas.drawText(arg[i], textX, textY, mPaint);
            // Steps one square plus one gap to the right, the same step drawRect uses, so each
            // character lands in its own square.
            rectF.offset(mGapWidth + mSquareWidth, 0);
        }
    }

    private void drawPswText(Canvas canvas) {
        mPaint.setColor(0xff000000);
        mPaint.setStrokeWidth(4);
        mPaint.setTextSize(mNumberTextSize);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Draws one asterisk per accepted digit, which shows how many digits were entered without
        // showing their values.
        String[] strings = new String[mInputText.length()];
        float fontHeight = getFontHeight(mPaint);
        rectF.set(0, 0, mSquareWidth, mSquareWidth);
        for (int i = 0; i < strings.length; i++) {
            float textX = rectF.left + mSquareWidth / 2;
            float textY = rectF.bottom - (mSquareWidth - fontHeight) / 2;
            strings[i] = "*";
            canvas.drawText(strings[i], textX, textY, mPaint);
            rectF.offset(mGapWidth + mSquareWidth, 0);
        }
    }

    private void drawRect(Canvas canvas) {
        mPaint.setColor(mSquareStrokeColor);
        mPaint.setStrokeWidth(mSquareStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        rectF.set(0, 0, mSquareWidth, mSquareWidth);
        // Draws exactly mSquareNum outlines, however many digits have been typed.
        for (int i = 0; i < mSquareNum; i++) {
            canvas.drawRect(rectF, mPaint);
            rectF.offset(mGapWidth + mSquareWidth, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            // When the parent fixes the width, padding is added on top of the given size.
            width = widthSpecSize + getPaddingLeft() + getPaddingRight();
            widthSpecMode = MeasureSpec.EXACTLY;
        } else {
            // Otherwise the width wraps the row; with the defaults this is 756 px plus the left
            // and right padding.
            int contentWidth = (int) (mSquareNum * mSquareWidth + mGapWidth * (mSquareNum - 1) + mSquareNum * 2 * mSquareStrokeWidth)
                    + getPaddingLeft() + getPaddingRight();
            width = contentWidth;
            widthSpecMode = MeasureSpec.AT_MOST;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize + getPaddingTop() + getPaddingBottom();
            heightSpecMode = MeasureSpec.EXACTLY;
        } else {
            // With the defaults the height is 60 + 2*8 = 76 px plus the top and bottom padding.
            int contentHeight = (int) (mSquareWidth + mSquareStrokeWidth * 2 + getPaddingTop() + getPaddingBottom());
            height = contentHeight;
            heightSpecMode = MeasureSpec.AT_MOST;
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthSpecMode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightSpecMode);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (text == null) {
            return;
        }
        // Any non-digit input is undone by restoring mInputText; that setText call runs this
        // method again with digit-only text. TextUtils.isDigitsOnly returns true for empty text,
        // so clearing the field is accepted.
        if (TextUtils.isDigitsOnly(text)) {
            mInputText = text.toString();
        } else {
            setText(mInputText);
        }
        // Called on every change while the length is at or above mSquareNum, so with 6 squares it
        // fires on the sixth digit and again on any later change that leaves six or more.
        if (mInputText.length() >= mSquareNum && finishListener != null) {
            finishListener.finishInputCode(text.toString());
        }
    }

    /**
     * 获得输入的验证码
     *
     * @return 验证码字符串
     */
    public String getNumberText() {
        // Reads the EditText content itself; because non-digit edits are reverted, it matches
        // mInputText after each change.
        return getText().toString();
    }

    /**
     * 显示数字
     */
    public void showNumberText() {
        this.isDrawNumber = true;
        invalidate();
    }

    /**
     * 隐藏数字
     */
    public void hideNumberText() {
        this.isDrawNumber = false;
        invalidate();
    }

    public void clearNumberText() {
        // mInputText is emptied first, so the onTextChanged call triggered by setText finds an
        // empty string, which passes the digit check.
        mInputText = "";
        this.setText(mInputText);
    }

    /**
     * 返回是否正在显示数字文字
     */
    public boolean isDrawNumber() {
        return isDrawNumber;
    }

    public void setOnFinishInputCodeListener(OnFinishInputCodeListener listener) {
        this.finishListener = listener;
    }

    //得到文字高度
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this is the ascent height minus the descent; for example, ascent
        // -28 and descent 7 give 21.
        return -fm.ascent - fm.descent;
    }

    public interface OnFinishInputCodeListener {
        /**
         * 输入完成后的回调方法
         *
         * @param code 输入完成的字符串
         */
        void finishInputCode(String code);
    }
}
