/*
 * Gson model of one shutdown address that is also Parcelable, so it can be passed inside a Parcel.
 * The account is written as a string, the optional PowerOff comes after a 1 or 0 presence flag,
 * and the State is written last. createFromParcel reads the fields in exactly that order.
 */
package com.soldelia.MerezhiOnline.network.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ShutdownAddress(
    @SerializedName("account") val account: String?,
    @SerializedName("power_off") val powerOff: PowerOff?,
    @SerializedName("State") val state: State
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ShutdownAddress> =
            object : Parcelable.Creator<ShutdownAddress> {
                override fun createFromParcel(parcel: Parcel): ShutdownAddress {
                    return ShutdownAddress(
                        parcel.readString(),
                        if (parcel.readInt() != 0) { PowerOff.CREATOR.createFromParcel(parcel) } else null,
                        State.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<ShutdownAddress?> {
                    return arrayOfNulls(size)
                }
            }

    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.account)
        if (powerOff != null) { parcel.writeInt(1);
            powerOff.writeToParcel(parcel, 0)
        } else { parcel.writeInt(0) }
        this.state.writeToParcel(parcel, 0)
    }
}
