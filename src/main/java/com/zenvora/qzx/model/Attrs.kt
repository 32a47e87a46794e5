/*
 * Bundles strategy options, three display flags, tabs and course details into a Parcelable so they
 * can be passed between Android components. writeToParcel and the Parcel constructor must handle
 * the fields in exactly the same order, so any new field needs a matching position in both.
 */
package com.zenvora.qzx.model

import android.os.Parcel
import android.os.Parcelable

class Attrs() : Parcelable {
    var tabs: ArrayList<StrategyTab>? = null
    var minFunds: String? = null
    var startTime: String? = null
    var description: String? = null
    var showAccount: Boolean = false
    var showPositions: Boolean = false
    var showTradingLogs: Boolean = false
    var courses: ArrayList<CourseDetailBean>? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(minFunds)
        parcel.writeString(startTime)
        parcel.writeString(description)
        // Each Boolean is sent as one byte, 1 for true and 0 for false; reading treats any nonzero
        // byte as true.
        parcel.writeByte(if (showAccount) 1 else 0)
        parcel.writeByte(if (showPositions) 1 else 0)
        parcel.writeByte(if (showTradingLogs) 1 else 0)
        parcel.writeSerializable(tabs)
        parcel.writeTypedList(courses)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        minFunds = parcel.readString()
        startTime = parcel.readString()
        description = parcel.readString()
        showAccount = parcel.readByte() != 0.toByte()
        showPositions = parcel.readByte() != 0.toByte()
        showTradingLogs = parcel.readByte() != 0.toByte()
        // Generic type arguments are erased at runtime, so this cast cannot be checked and the
        // warning is suppressed.
        @Suppress("UNCHECKED_CAST")
        tabs = parcel.readSerializable() as ArrayList<StrategyTab>?
        courses = parcel.createTypedArrayList(CourseDetailBean.CREATOR)
    }

    companion object CREATOR : Parcelable.Creator<Attrs> {
        override fun createFromParcel(parcel: Parcel): Attrs {
            return Attrs(parcel)
        }

        override fun newArray(size: Int): Array<Attrs?> {
            return arrayOfNulls(size)
        }
    }


}
