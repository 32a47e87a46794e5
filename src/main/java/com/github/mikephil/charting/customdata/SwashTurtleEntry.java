/*
 * Chart entry that holds two high/low pairs (sgH/sgL and xgH/xgL) beside the base x and y. Each
 * pair has a fill colour string. The entry also carries a turning-point label with text and
 * colour, and two float Y offsets. Four constructors mirror the base Entry's plain, data, icon and
 * icon-plus-data forms and set everything except low, which is written only through setLow. copy
 * rebuilds an entry through the data form and does not pass low.
 */
package com.github.mikephil.charting.customdata;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/**
 * 神龟数据实体
 */

@SuppressLint("ParcelCreator")
public class SwashTurtleEntry extends Entry{

    /** 最低价  */
    private float low;

    /** 神狗线最高价 */
    private double sgH;

    /** 神狗线最低价 */
    private double sgL;

    /** 熊狗线最高价 */
    private double xgH;

    /** 熊狗线最低价 */
    private double xgL;

    /** 神狗线填充色 */
    private String sgColor;

    /** 熊狗线填充色 */
    private String xgColor;

    /** 拐点文本颜色 */
    private String pointColor;

    /** 拐点文本内容 */
    private String pointName;

    /** 高点拐点文本/位置偏移量Y */
    private float pointPositionH;

    /** 低点拐点文本/位置偏移量Y */
    private float pointPositionL;

    /**
     * y goes to Entry as given. low is not taken here and stays 0 until setLow is called.
     */
    public SwashTurtleEntry(float x, float y, double sgH, double sgL, double xgH, double xgL, String sgColor, String xgColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y);
        this.sgH = sgH;
        this.sgL = sgL;
        this.xgH = xgH;
        this.xgL = xgL;
        this.sgColor = sgColor;
        this.xgColor = xgColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    /**
     * Adds a data object to the base entry. This is the form copy uses.
     */
    public SwashTurtleEntry(float x, float y, Object data, double sgH, double sgL, double xgH, double xgL, String sgColor, String xgColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y, data);
        this.sgH = sgH;
        this.sgL = sgL;
        this.xgH = xgH;
        this.xgL = xgL;
        this.sgColor = sgColor;
        this.xgColor = xgColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    /**
     * Icon form. No data object is attached to the base entry.
     */
    public SwashTurtleEntry(float x, float y, Drawable icon, double sgH, double sgL, double xgH, double xgL, String sgColor, String xgColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y, icon);
        this.sgH = sgH;
        this.sgL = sgL;
        this.xgH = xgH;
        this.xgL = xgL;
        this.sgColor = sgColor;
        this.xgColor = xgColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    /**
     * Every constructor assigns the same ten extra fields in the same way, so a new field has to
     * be added to all four and to copy.
     */
    public SwashTurtleEntry(float x, float y, Drawable icon, Object data, double sgH, double sgL, double xgH, double xgL, String sgColor, String xgColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y, icon, data);
        this.sgH = sgH;
        this.sgL = sgL;
        this.xgH = xgH;
        this.xgL = xgL;
        this.sgColor = sgColor;
        this.xgColor = xgColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    @Override
    public float getY() {
        // Returns the base y. It does not depend on low or on either high/low pair.
        return super.getY();
    }

    @Override
    public SwashTurtleEntry copy() {
        // Uses the data constructor, so the copy has no icon. Since low is passed nowhere, the
        // copy's low is 0 even if the source had set it.
        return new SwashTurtleEntry(getX(), getY(), getData(), getSgH(), getSgL(), getXgH(), getXgL(), getSgColor(), getXgColor(), getPointName(), getPointColor(), getPointPositionH(), getPointPositionL());
    }

    /**
     * 0 unless setLow has been called on this same instance.
     */
    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    /**
     * Pair values are doubles stored as given. Nothing checks that sgH is at least sgL or that xgH
     * is at least xgL.
     */
    public double getSgH() {
        return sgH;
    }

    public void setSgH(double sgH) {
        this.sgH = sgH;
    }

    public double getSgL() {
        return sgL;
    }

    public void setSgL(double sgL) {
        this.sgL = sgL;
    }

    public double getXgH() {
        return xgH;
    }

    public void setXgH(double xgH) {
        this.xgH = xgH;
    }

    public double getXgL() {
        return xgL;
    }

    public void setXgL(double xgL) {
        this.xgL = xgL;
    }

    /**
     * Colours are raw strings, stored without parsing, and null is accepted.
     */
    public String getSgColor() {
        return sgColor;
    }

    public void setSgColor(String sgColor) {
        this.sgColor = sgColor;
    }

    public String getXgColor() {
        return xgColor;
    }

    public void setXgColor(String xgColor) {
        this.xgColor = xgColor;
    }

    /**
     * The label text and its colour are independent fields. Either one may be null on its own.
     */
    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getPointColor() {
        return pointColor;
    }

    public void setPointColor(String pointColor) {
        this.pointColor = pointColor;
    }

    /**
     * Offsets are stored as given, with no range or sign rule applied here.
     */
    public float getPointPositionH() {
        return pointPositionH;
    }

    public void setPointPositionH(float pointPositionH) {
        this.pointPositionH = pointPositionH;
    }

    public float getPointPositionL() {
        return pointPositionL;
    }

    public void setPointPositionL(float pointPositionL) {
        this.pointPositionL = pointPositionL;
    }
}
