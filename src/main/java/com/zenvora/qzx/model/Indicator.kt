/*
 * Stomp response whose data field is publicly readable but set only inside the class.
 */
package com.zenvora.qzx.model

class Indicator: StompRspBean() {
    var data: IndicatorData? = null
        private set
}
