package com.zenvora.qzx.model

/**
 *  @文件名:   NetWorkChangeEvent
 */
class NetWorkChangeEvent(val isConnected : Boolean)
