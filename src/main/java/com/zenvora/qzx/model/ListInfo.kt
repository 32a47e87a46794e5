package com.zenvora.qzx.model

import java.io.Serializable

/**
 * 课程列表固定信息
 */
class ListInfo<T>(val total: Int, val list: ArrayList<T>) : Serializable
