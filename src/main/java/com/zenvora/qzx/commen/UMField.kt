/*
 * String constants naming click events, grouped by screen in the comments. Constant names and
 * values can differ, and ClickBindPhone and ClickMyBindPhone share the value "ClickBindPhone", so
 * the two cannot be told apart by value.
 */
package com.zenvora.qzx.commen

// 主页->策略列表
const val ClickMainStrategyItem = "ClickStrategyItem"

// 策略详情
const val ClickStrategyDetail = "ClickStrategyDetail"

// 主页继续本期按钮
const val ClickMainTopNotice = "ClickTopNotice"

// 主页->中间工具栏 黄金，原油，白银
const val ClickMainFastMarket1 = "ClickFastMarket1"
/**
 * The fast-market keys differ only in their final digit, one per toolbar entry in the order the
 * comment above lists them.
 */
const val ClickMainFastMarket2 = "ClickFastMarket2"
const val ClickMainFastMarket3 = "ClickFastMarket3"

// 主页热点快讯更多
const val ClickMainHotFast = "ClickHotFast"

//主页>点击主页财经导师
const val ClickMainCounselor = "ClickMainCounselor"

//主页>点击主页专家阵容
const val ClickMainMasterPlace = "ClickMasterPlace"

//主页>点击投资必修
const val ClickMainInvestRequired = "ClickInvestRequired"

// 主页 点击投资必修item
const val ClickInvestRequiredItem = "ClickInvestRequiredItem"

//主页>点击主页关于我们
const val ClickMainAboutUs = "ClickAboutQZH"

//主页>点击主页vip
const val ClickMainVipService = "ClickVipService"



// 微信登陆
const val ClickWeChatLogin = "ClickWeChatLogin"

// 绑定手机号包括微信登录后绑定手机号
const val ClickBindPhone = "ClickBindPhone"

// 大师tab, 行情等tab ["策略","行情等"]
const val ClickMasterPageTab = "ClickMasterPageTab"

// 未登录，去登陆
const val ClickMyToLogin = "ClickMyToLogin"

// 我的>绑定手机号   微信登陆后进行绑定手机号
const val ClickMyBindPhone = "ClickBindPhone"

//我的>退出登录
const val ClickMyOutLogin = "ClickOutLogin"

//我的>我的专属老师
const val ClickMyExclusiveTeacher = "ClickMyExclusiveTeacher"

//我的>投顾留言
const val ClickMyAdvice = "ClickMyAdvice"

//我的>消息中心
const val ClickMyMessageCentre = "ClickMyMessageCentre"

//我的>关于我们
const val ClickMyAboutUs= "ClickMyAboutUs"

// 用户协议
const val ClickUserProtocol = "ClickUserProtocol"
