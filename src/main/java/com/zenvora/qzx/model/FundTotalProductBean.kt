/*
 * Serializable holder pairing an optional end-date string with a nullable list of
 * FundTotalProduct.
 */
package com.zenvora.qzx.model

import java.io.Serializable
import java.util.ArrayList

data class FundTotalProductBean(val END_DATE: String?, val datas: ArrayList<FundTotalProduct>?) : Serializable
