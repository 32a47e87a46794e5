/*
 * Holds a login result; Gson fills token from the JSON "id" key and other fields by matching
 * names.
 */
package com.zenvora.qzx.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AuthRes(
    @SerializedName("id") val token: String?,
    val nickname: String?,
    val avatar: String?,
    val type: String?,
    val loginType: String?,
    val loginTime: Long?
) : Serializable
