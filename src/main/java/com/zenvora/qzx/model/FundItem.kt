/*
 * One mutable key, second name and value, all non-null strings set from the constructor.
 */
package com.zenvora.qzx.model

class FundItem(key: String, name: String, value: String) {
    var key // 键名
            : String
    var name // 键名 2
            : String
    var value // 值
            : String

    init {
        this.key = key
        this.name = name
        this.value = value
    }
}
