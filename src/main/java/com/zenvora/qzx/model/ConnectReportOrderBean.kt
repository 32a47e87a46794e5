/*
 * Extends StompRspBean with one read-only, nullable ConnectReportOrder data field.
 */
package com.zenvora.qzx.model

class ConnectReportOrderBean : StompRspBean() {
    val data: ConnectReportOrder? = null
}
