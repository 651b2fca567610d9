/*
 * Gson model of a date, a date range and a time range that is also Parcelable, so it can be
 * carried inside a Parcel. writeToParcel writes the three strings in field order, and
 * createFromParcel reads them back in that same order, so the two must always change together.
 */
package com.soldelia.MerezhiOnline.network.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PowerOff(
    @SerializedName("Date") val date: String?,
    @SerializedName("Date_range") val dateRange: String?,
    @SerializedName("Time_range") val timeRange: String?
): Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PowerOff> = object : Parcelable.Creator<PowerOff> {
            // Reads must follow writeToParcel's order: date, then dateRange, then timeRange.
            override fun createFromParcel(parcel: Parcel): PowerOff {
                return PowerOff(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PowerOff?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.date)
        parcel.writeString(this.dateRange)
        parcel.writeString(this.timeRange)
    }
}
