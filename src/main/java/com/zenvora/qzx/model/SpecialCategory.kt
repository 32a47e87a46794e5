package com.zenvora.qzx.model

import java.io.Serializable

/**
 * type标签类
 */
data class SpecialCategory(
    val name: String?, //标签中文名
    val code: String //标签Code
) : Serializable
