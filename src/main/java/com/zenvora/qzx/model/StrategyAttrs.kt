/*
 * Wraps a nullable, mutable map from string keys to MasterUserInfo.
 */
package com.zenvora.qzx.model

class StrategyAttrs(
    var users: MutableMap<String,MasterUserInfo>?
)
