/*
 * Chart entry that adds a line colour, a high/low pair with a fill colour, and a location value
 * with a description and an icon name to the base x and y. Three short constructors each fill one
 * group. They chain to the x/y/data/all-fields constructor and pass zeros and nulls for the rest.
 * Three further full constructors match the base Entry's plain, icon and icon-plus-data forms.
 * copy rebuilds an entry through that data constructor.
 */
package com.github.mikephil.charting.customdata;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

@SuppressLint("ParcelCreator")
public class LineRangeEntry extends Entry {

    /**
     * 线的颜色
     */
    private String lineColor;

    /**
     * 最高价
     */
    private double h;

    /**
     * 最低价
     */
    private double l;

    /**
     * 填充色
     */
    private String fillColor;

    /**
     * 新闻均线的数据
     */
    private double location;

    /**
     * 新闻均线描述
     */
    private String des;

    /**
     * 新闻均线图标名称
     */
    private String iconName;

    /**
     * Line-only form. For new LineRangeEntry(1f, 2f, d, c), the fields h, l and location are 0,
     * and fillColor, des and iconName are null.
     */
    public LineRangeEntry(float x, float y, Object data, String lineColor) {
        this(x, y, data, lineColor, 0, 0, null, 0, null, null);
    }

    /**
     * Location form. The range fields h and l are 0 and fillColor is null.
     */
    public LineRangeEntry(float x, float y, Object data, String lineColor, double location, String des, String iconName) {
        this(x, y, data, lineColor, 0, 0, null, location, des, iconName);
    }

    /**
     * Range form. location is 0, and des and iconName are null.
     */
    public LineRangeEntry(float x, float y, Object data, String lineColor, double h, double l, String fillColor) {
        this(x, y, data, lineColor, h, l, fillColor, 0, null, null);
    }

    /**
     * The only full form that attaches neither a data object nor an icon to the base entry.
     */
    public LineRangeEntry(float x, float y, String lineColor, double h, double l, String fillColor, double location, String des, String iconName) {
        super(x, y);
        this.lineColor = lineColor;
        this.h = h;
        this.l = l;
        this.fillColor = fillColor;
        this.location = location;
        this.des = des;
        this.iconName = iconName;
    }

    /**
     * Target of the three short constructors. Because the third argument there is typed Object,
     * this overload is chosen over the Drawable one.
     */
    public LineRangeEntry(float x, float y, Object data, String lineColor, double h, double l, String fillColor, double location, String des, String iconName) {
        super(x, y, data);
        this.lineColor = lineColor;
        this.h = h;
        this.l = l;
        this.fillColor = fillColor;
        this.location = location;
        this.des = des;
        this.iconName = iconName;
    }

    public LineRangeEntry(float x, float y, Drawable icon, String lineColor, double h, double l, String fillColor, double location, String des, String iconName) {
        super(x, y, icon);
        this.lineColor = lineColor;
        this.h = h;
        this.l = l;
        this.fillColor = fillColor;
        this.location = location;
        this.des = des;
        this.iconName = iconName;
    }

    /**
     * All full constructors assign the same seven fields, so a new field must be added to each of
     * them and to copy.
     */
    public LineRangeEntry(float x, float y, Drawable icon, Object data, String lineColor, double h, double l, String fillColor, double location, String des, String iconName) {
        super(x, y, icon, data);
        this.lineColor = lineColor;
        this.h = h;
        this.l = l;
        this.fillColor = fillColor;
        this.location = location;
        this.des = des;
        this.iconName = iconName;
    }

    /**
     * Returns the base y. It is not tied to h, l or location.
     */
    @Override
    public float getY() {
        return super.getY();
    }

    @Override
    public LineRangeEntry copy() {
        // Goes through the data constructor, so the icon is not carried to the copy, while data
        // and every field are.
        return new LineRangeEntry(getX(), getY(), getData(), getLineColor(), getH(), getL(), getFillColor(), getLocation(), getDes(), getIconName());
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * h and l are stored as given. Nothing checks that h is at least l.
     */
    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }

    public double getL() {
        return l;
    }

    public void setL(double l) {
        this.l = l;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public double getLocation() {
        return location;
    }

    public void setLocation(double location) {
        this.location = location;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

}
