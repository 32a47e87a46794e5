/*
 * Mutable course record that Android can flatten into a Parcel and rebuild. The no-argument
 * constructor sets zero, false, null and an empty name. The Parcel constructor starts from those
 * defaults and overwrites every field, reading them in the order writeToParcel writes them.
 */
package com.zenvora.qzx.model

import android.os.Parcel
import android.os.Parcelable

class CourseDetailBean() : Parcelable {
    var id: Long = 0
    var introduction: String? = null
    var name: String = ""
    var voiceIntroduction: String? = null
    var thumbnailImg: String? = null
    var shrinkImg: String? = null
    var detailImg: String? = null
    var startTime: Long = 0
    var detail: String? = null
    var courseStatus: String? = null
    var broadcastStatus: String? = null
    var salesStatus: String? = null
    var type: String? = null
    var publishTime: Long = 0
    var appointment: Boolean = (false)
    var periodDays: Int = 0
    var isLive: Boolean = false
    var status: String? = null

    /**
     * Parcel values carry no names, so moving or adding a field on only this side or only
     * writeToParcel shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        introduction = parcel.readString()
        // A null here throws; writeToParcel always writes the non-null name, so only a parcel
        // written elsewhere could trigger it.
        name = parcel.readString()!!
        voiceIntroduction = parcel.readString()
        thumbnailImg = parcel.readString()
        shrinkImg = parcel.readString()
        detailImg = parcel.readString()
        startTime = parcel.readLong()
        detail = parcel.readString()
        courseStatus = parcel.readString()
        broadcastStatus = parcel.readString()
        salesStatus = parcel.readString()
        type = parcel.readString()
        publishTime = parcel.readLong()
        // Booleans travel as one byte, written as 1 or 0; any nonzero byte reads back as true.
        appointment = parcel.readByte() != 0.toByte()
        periodDays = parcel.readInt()
        isLive = parcel.readByte() != 0.toByte()
        status = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(introduction)
        parcel.writeString(name)
        parcel.writeString(voiceIntroduction)
        parcel.writeString(thumbnailImg)
        parcel.writeString(shrinkImg)
        parcel.writeString(detailImg)
        parcel.writeLong(startTime)
        parcel.writeString(detail)
        parcel.writeString(courseStatus)
        parcel.writeString(broadcastStatus)
        parcel.writeString(salesStatus)
        parcel.writeString(type)
        parcel.writeLong(publishTime)
        parcel.writeByte(if (appointment) 1 else 0)
        parcel.writeInt(periodDays)
        parcel.writeByte(if (isLive) 1 else 0)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the framework finds it through the static CREATOR field
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<CourseDetailBean> {
        override fun createFromParcel(parcel: Parcel): CourseDetailBean {
            return CourseDetailBean(parcel)
        }

        override fun newArray(size: Int): Array<CourseDetailBean?> {
            return arrayOfNulls(size)
        }
    }

}
