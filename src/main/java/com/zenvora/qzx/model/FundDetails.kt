/*
 * Holds the FundItem list by reference, so caller changes show here.
 */
package com.zenvora.qzx.model

class FundDetails(items: ArrayList<FundItem>) {
    var items: ArrayList<FundItem>

    init {
        this.items = items
    }
}
