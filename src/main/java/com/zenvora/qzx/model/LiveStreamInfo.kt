/*
 * Serializable set of stream addresses for one live room: old and new HLS variants, RTMP, and
 * audio-only HLS and RTMP.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * 直播间流媒体地址
 */
class LiveStreamInfo : Serializable {

    var id: String? = null

    //旧版hls
    var hls: String? = null

    //新版hls标识
    var ldHls: String? = null

    //新版hls标清
    var sdHls: String? = null

    var rtmp: String? = null

    //纯音频hls
    var onlyAudioHls: String? = null

    //纯音频rtmp
    var onlyAudioRtmp: String? = null
}
