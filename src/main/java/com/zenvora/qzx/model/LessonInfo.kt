/*
 * Serializable lesson record: room, teachers, start time, course, live status, media type and URL,
 * appointment flag and webcast id, with numeric ids and time defaulting to zero.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * 课程信息
 */
class LessonInfo : Serializable {

    var roomid: String? = null

    /**
     * Single teacher, kept beside the teachers list.
     */
    var teacher: User? = null

    var teachers: List<User>? = null

    //讲次名称
    var name: String? = null

    //开始时间（时间戳）
    var startTime: Long = 0

    var id: Long = 0

    private var courseName: String? = null

    //直播状态（导播台模式状态）
    var broadcastStatus: String? = null

    //直播类型（前台直播方式）
    var openFrontImp: String? = null

    //音乐类型:AUDIO,V视频：VIDEO
    var type: String? = null

    //直播中视频地址
    var videoUrl: String? = null

    private var pgmtime: String? = null

    var courseId: Long = 0

    //0未预约 1已预约
    var appointment: Boolean = false

    //视界信息
    var webcastId: String? = null
}
