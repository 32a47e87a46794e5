/*
 * Constants shared by the chart code. They cover which chart an indicator is drawn on, whether its
 * data request succeeded, the main-chart type tags, the period codes and the paging sizes for
 * loading bars.
 */
package com.zenvora.quotechart.utils

const val LOCATION_MAIN = "main" //主图
const val LOCATION_SUB = "sub" //副图

const val INDEX_STATE_OK = "OK" //请求到的数据
const val INDEX_STATE_FAIL = "FAIL" //请求失败的数据

/**
 * Main
 */
const val INDEX_TYPE_LINE = "LINE"
const val INDEX_TYPE_KLINE = "KLINE"
const val INDEX_TYPE_RANGE = "RANGE"
const val INDEX_TYPE_SBF = "SBF"
const val INDEX_TYPE_SBF_RB = "SBF_RB"
const val INDEX_TYPE_NCLWG = "NCLWG"
const val INDEX_TYPE_HJTD = "HJTD"
const val INDEX_TYPE_HJJZ = "HJJZ"
const val INDEX_TYPE_JJD = "JJD"
const val INDEX_TYPE_JXHG = "JXHG"
const val INDEX_TYPE_JXHG_J = "JXHG_J"


/**
 * 指标请求类型
 */
const val NOT_REQUEST = "not_request" //未请求到的数据


/**
 * KLine Type
 */
const val CHART_KLINE_1 = "1"
const val CHART_KLINE_5 = "5"
const val CHART_KLINE_15 = "15"
const val CHART_KLINE_30 = "30"
const val CHART_KLINE_60 = "60"
/**
 * Day-based periods are written as a count times the unit, while the minute periods are bare
 * numbers.
 */
const val CHART_KLINE_DAY = "1*day"
const val CHART_KLINE_WEEK_DAY = "7*day"
const val CHART_KLINE_MONTH_DAY = "30*day"
const val CHART_AVG = "分时"
/**
 * This holds the same text as CHART_KLINE_1, so a plain string comparison cannot tell the two
 * apart.
 */
const val CHART_AVG_1 = "1"

/**
 * These are bare unit names, without the count prefix used by the day-based CHART_KLINE_
 * constants.
 */
const val KLINE_DAY = "day"
const val KLINE_WEEK = "week"
const val KLINE_MONTH = "month"


const val CHART_LINE_ALL = "ALL"

const val PAGE_COUNT = 200// 第一次请求K线数量
const val MOVE_COUNT = 30 // 左右滑动加载K线数量
