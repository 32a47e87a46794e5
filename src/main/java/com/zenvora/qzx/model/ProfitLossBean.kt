/*
 * Extends StompRspBean with a nullable ProfitLossData payload.
 */
package com.zenvora.qzx.model

class ProfitLossBean : StompRspBean() {

    var data: ProfitLossData? = null
        /**
         * Code outside this class can read data but cannot assign it.
         */
        private set

}
