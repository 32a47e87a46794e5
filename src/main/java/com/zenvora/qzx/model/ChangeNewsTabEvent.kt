package com.zenvora.qzx.model

// 切换新闻界面
class ChangeNewsTabEvent {
}
