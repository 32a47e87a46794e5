/*
 * Chart entry for one x position. Besides the base x and y, it carries five double values (h1, h2,
 * l1, l2, m), a colour string for each of them, and a turning-point label with its own text,
 * colour and two float Y offsets. Four constructors mirror the base Entry's plain, data, icon and
 * icon-plus-data forms. Each one sets every field except low, which only setLow writes. copy
 * rebuilds an entry through the data form and then copies low across.
 */
package com.github.mikephil.charting.customdata;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/**
 * 散户持仓数据实体
 */

@SuppressLint("ParcelCreator")
public class DiscussGridEntry extends Entry{

    /** 最低价 */
    private float low;

    /** 多方散户净增仓 */
    private double h1;

    /** 多方散户总仓位*/
    private double h2;

    /** 空方散户净增仓*/
    private double l1;

    /** 空方散户总仓位*/
    private double l2;

    /** 净多*/
    private double m;

    /** 多方散户净增仓颜色 */
    private String hColor;

    /** 多方散户总仓位颜色 */
    private String hFillColor;

    /** 空方散户净增仓颜色 */
    private String lColor;

    /** 空方散户总仓位颜色 */
    private String lFillColor;

    /** 净多颜色 */
    private String mColor;

    /** 拐点文本内容 */
    private String pointName;

    /** 拐点文本颜色 */
    private String pointColor;

    /** 高点拐点文本/位置偏移量Y */
    private float pointPositionH;

    /** 低点拐点文本/位置偏移量Y */
    private float pointPositionL;

    /**
     * Plain x/y form. y goes to Entry and every other value is stored as given. low stays 0 until
     * setLow is called.
     */
    public DiscussGridEntry(float x, float y, double h1, double h2, double l1, double l2, double m, String hColor, String hFillColor, String lColor, String lFillColor, String mColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y);
        this.h1 = h1;
        this.h2 = h2;
        this.l1 = l1;
        this.l2 = l2;
        this.m = m;
        this.hColor = hColor;
        this.hFillColor = hFillColor;
        this.lColor = lColor;
        this.lFillColor = lFillColor;
        this.mColor = mColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    /**
     * Same as the plain form, but it also keeps an arbitrary data object on the base entry. copy
     * relies on this form.
     */
    public DiscussGridEntry(float x, float y, Object data, double h1, double h2, double l1, double l2, double m, String hColor, String hFillColor, String lColor, String lFillColor, String mColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y, data);
        this.h1 = h1;
        this.h2 = h2;
        this.l1 = l1;
        this.l2 = l2;
        this.m = m;
        this.hColor = hColor;
        this.hFillColor = hFillColor;
        this.lColor = lColor;
        this.lFillColor = lFillColor;
        this.mColor = mColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    /**
     * Icon form. The Drawable is held by the base entry and no data object is attached.
     */
    public DiscussGridEntry(float x, float y, Drawable icon, double h1, double h2, double l1, double l2, double m, String hColor, String hFillColor, String lColor, String lFillColor, String mColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y, icon);
        this.h1 = h1;
        this.h2 = h2;
        this.l1 = l1;
        this.l2 = l2;
        this.m = m;
        this.hColor = hColor;
        this.hFillColor = hFillColor;
        this.lColor = lColor;
        this.lFillColor = lFillColor;
        this.mColor = mColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    /**
     * Full form with both icon and data. All four constructors assign the same fourteen fields in
     * the same way, so a new field has to be added to each of them and to copy.
     */
    public DiscussGridEntry(float x, float y, Drawable icon, Object data, double h1, double h2, double l1, double l2, double m, String hColor, String hFillColor, String lColor, String lFillColor, String mColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y, icon, data);
        this.h1 = h1;
        this.h2 = h2;
        this.l1 = l1;
        this.l2 = l2;
        this.m = m;
        this.hColor = hColor;
        this.hFillColor = hFillColor;
        this.lColor = lColor;
        this.lFillColor = lFillColor;
        this.mColor = mColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    /**
     * Returns the base y unchanged. It is not derived from low or from any of the double values.
     */
    @Override
    public float getY() {
        return super.getY();
    }

    @Override
    public DiscussGridEntry copy() {
        // Goes through the data constructor, so the icon is not passed along. Every field the
        // constructors set is carried over.
        DiscussGridEntry discussGridEntry = new DiscussGridEntry(getX(), getY(), getData(), getH1(), getH2(), getL1(), getL2(), getM(), gethColor(), gethFillColor(), getlColor(), getlFillColor(), getmColor(), getPointName(), getPointColor(), getPointPositionH(), getPointPositionL());
        // low is not a constructor parameter, so without this call the copy would hold 0 instead
        // of the source entry's low.
        discussGridEntry.setLow(getLow());
        return discussGridEntry;
    }

    /**
     * 0 unless setLow has been called on this instance or, for a copy, on its source.
     */
    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    /**
     * The values are doubles while y and low are floats. Nothing here converts between them or
     * keeps them in line with y.
     */
    public double getH1() {
        return h1;
    }

    public void setH1(double h1) {
        this.h1 = h1;
    }

    public double getH2() {
        return h2;
    }

    public void setH2(double h2) {
        this.h2 = h2;
    }

    public double getL1() {
        return l1;
    }

    public void setL1(double l1) {
        this.l1 = l1;
    }

    public double getL2() {
        return l2;
    }

    public void setL2(double l2) {
        this.l2 = l2;
    }

    public double getM() {
        return m;
    }

    public void setM(double m) {
        this.m = m;
    }

    /**
     * Colours are kept as raw strings. Nothing in this class parses or checks them, and null is
     * accepted.
     */
    public String gethColor() {
        return hColor;
    }

    public void sethColor(String hColor) {
        this.hColor = hColor;
    }

    public String gethFillColor() {
        return hFillColor;
    }

    public void sethFillColor(String hFillColor) {
        this.hFillColor = hFillColor;
    }

    public String getlColor() {
        return lColor;
    }

    public void setlColor(String lColor) {
        this.lColor = lColor;
    }

    public String getlFillColor() {
        return lFillColor;
    }

    public void setlFillColor(String lFillColor) {
        this.lFillColor = lFillColor;
    }

    public String getmColor() {
        return mColor;
    }

    public void setmColor(String mColor) {
        this.mColor = mColor;
    }

    public String getPointName() {
        return pointName;
    }

    /**
     * The label text and its colour are stored independently, so either one can be null without
     * affecting the other.
     */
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
     * Offsets are stored as given. This class applies no sign or range rule to them.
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
