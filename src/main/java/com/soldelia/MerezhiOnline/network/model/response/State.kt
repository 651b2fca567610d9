/*
 * Holds a date range, status and time range that Gson reads from JSON by key, and writes them to a
 * Parcel so the object can be passed between Android components.
 */
package com.soldelia.MerezhiOnline.network.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class State(
    @SerializedName("Date_range")
    val dateRange: String,
    @SerializedName("Status")
    val status: String,
    @SerializedName("Time_range")
    val timeRange: String
) : Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them; the !! throws if any of
     * them is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dateRange)
        parcel.writeString(status)
        parcel.writeString(timeRange)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<State> {
        override fun createFromParcel(parcel: Parcel): State {
            return State(
                parcel
            )
        }

        override fun newArray(size: Int): Array<State?> {
            return arrayOfNulls(size)
        }
    }
}
