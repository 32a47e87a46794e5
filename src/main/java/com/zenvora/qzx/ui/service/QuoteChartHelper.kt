package com.zenvora.qzx.ui.service

/**
 * Milliseconds: 1000*60*60*24 = 86,400,000 per day.
 */
const val ONE_DAY = 1000*60*60*24L
/**
 * 1000*60 = 60,000 ms per minute.
 */
const val ONE_MINUTE = (1000*60).toLong()
