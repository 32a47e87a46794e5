package com.zenvora.quotechart.model

/**
 * @Description:    发送事件  根据输入的指标名称 切换指标
 */
class OnIndexChangeEvent(val indexStr: String)
