/*
 * Gson binds the depth-level JSON keys L, BP, BV, AP and AV to these public fields and keeps every
 * value as a string.
 */
package com.garviria.qxtquote.bean;

import com.google.gson.annotations.SerializedName;

public class Level {
    @SerializedName("L")
    public String bidLevel;
    @SerializedName("BP")
    public String bidPx;
    @SerializedName("BV")
    public String bidVolume;
    @SerializedName("AP")
    public String askPx;
    @SerializedName("AV")
    public String askVolume;
}
