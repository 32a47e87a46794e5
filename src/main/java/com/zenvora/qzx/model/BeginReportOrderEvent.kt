/*
 * Holds a single non-null tip string, fixed once the object is constructed.
 */
package com.zenvora.qzx.model

class BeginReportOrderEvent(val tip:String)
