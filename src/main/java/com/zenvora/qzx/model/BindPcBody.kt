/*
 * Two non-null strings set at construction; plain class, so equality is identity.
 */
package com.zenvora.qzx.model

class BindPcBody(val deviceId: String, val authToken: String)
