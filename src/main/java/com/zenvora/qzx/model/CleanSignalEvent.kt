package com.zenvora.qzx.model

// 清空交易信号
class CleanSignalEvent {
}
