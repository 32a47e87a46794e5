/*
 * Keeps one palette object in themeConfig, starting with the dark one. setThemeConfig replaces it
 * with a newly built Colors rather than changing its fields. @JvmField and @JvmStatic let Java
 * code read these as plain static members.
 */
package com.zenvora.quotechart.config

import android.graphics.Color

/**
 * The chart colours of the current theme. setThemeConfig switches between the dark (BLACK) and the
 * light (WHITE) theme; charts read the colours when they are set up. Rising prices are red and
 * falling ones green.
 */
object ThemeConfig {

    enum class Theme { BLACK, WHITE }

    /** Dash and gap length of the dashed grid lines, in pixels. */
    @JvmField
    val dash_devide = 6f

    /**
     * These must stay declared above themeConfig: object properties initialize in order and
     * black() reads them, so moving them below would build the first palette with 0 colours.
     */
    private val RED = Color.parseColor("#F23A3A")
    private val GREEN = Color.parseColor("#1DBF60")

    @JvmField
    var themeConfig: Colors = black()

    @JvmStatic
    fun setThemeConfig(theme: Theme) {
        // Any theme but BLACK gives the light palette. A chart that kept the previous Colors
        // object keeps its old colours.
        themeConfig = if (theme == Theme.BLACK) black() else white()
    }

    class Colors(
        @JvmField val currentTheme: Theme,
        @JvmField val common: Common,
        @JvmField val kline: Kline,
        @JvmField val avg: Avg,
        @JvmField val markerView: MarkerView
    )

    /**
     * up_color and down_color take RED and GREEN in both themes; only background, eq_color and the
     * grid colours differ between the two.
     */
    class Common(
        @JvmField val background: Int,
        @JvmField val up_color: Int,
        @JvmField val down_color: Int,
        @JvmField val eq_color: Int,
        @JvmField val gridline_color: Int,
        @JvmField val gridtext_color: Int
    )

    /**
     * The candle colours repeat Common's up and down colours.
     */
    class Kline(
        @JvmField val high_light_color: Int,
        @JvmField val candle_increasing_color: Int,
        @JvmField val candle_decreasing_color: Int,
        @JvmField val ma_blue_color: Int,
        @JvmField val ma_red_color: Int,
        @JvmField val ma_yellow_color: Int
    )

    class Avg(
        @JvmField val avg_line_color: Int,
        @JvmField val close_line_color: Int,
        @JvmField val high_light_color: Int
    )

    class MarkerView(@JvmField val background: Int)

    /**
     * Builds new instances on each call. Here the average line reuses the yellow moving-average
     * colour, and the close line reuses the blue one.
     */
    private fun black() = Colors(
        Theme.BLACK,
        Common(
            background = Color.parseColor("#161A23"),
            up_color = RED,
            down_color = GREEN,
            eq_color = Color.parseColor("#A0A6B3"),
            gridline_color = Color.parseColor("#2C3240"),
            gridtext_color = Color.parseColor("#8A91A0")
        ),
        Kline(
            high_light_color = Color.parseColor("#C8CCD6"),
            candle_increasing_color = RED,
            candle_decreasing_color = GREEN,
            ma_blue_color = Color.parseColor("#3D8BFF"),
            ma_red_color = Color.parseColor("#FF4FA3"),
            ma_yellow_color = Color.parseColor("#F5B400")
        ),
        Avg(
            avg_line_color = Color.parseColor("#F5B400"),
            close_line_color = Color.parseColor("#3D8BFF"),
            high_light_color = Color.parseColor("#C8CCD6")
        ),
        MarkerView(background = Color.parseColor("#3A4150"))
    )

    /**
     * Same layout as black(); one darker colour serves as both highlight colours and the marker
     * background.
     */
    private fun white() = Colors(
        Theme.WHITE,
        Common(
            background = Color.WHITE,
            up_color = RED,
            down_color = GREEN,
            eq_color = Color.parseColor("#666B75"),
            gridline_color = Color.parseColor("#E6E8EC"),
            gridtext_color = Color.parseColor("#98A0B3")
        ),
        Kline(
            high_light_color = Color.parseColor("#555A66"),
            candle_increasing_color = RED,
            candle_decreasing_color = GREEN,
            ma_blue_color = Color.parseColor("#2F6FE0"),
            ma_red_color = Color.parseColor("#E0307F"),
            ma_yellow_color = Color.parseColor("#D99A00")
        ),
        Avg(
            avg_line_color = Color.parseColor("#D99A00"),
            close_line_color = Color.parseColor("#2F6FE0"),
            high_light_color = Color.parseColor("#555A66")
        ),
        MarkerView(background = Color.parseColor("#555A66"))
    )
}
