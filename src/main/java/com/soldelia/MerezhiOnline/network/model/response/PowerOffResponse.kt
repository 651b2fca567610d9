/*
 * Gson model of a list of addresses, each holding an account and its own list of power-off
 * entries. The nested PowerOff here is a different type from the Parcelable PowerOff in this
 * package.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class PowerOffResponse(
    @SerializedName("addresses") val mAddresses: List<Address>
) {

    // --- Вложенный класс
    data class Address(
        @SerializedName("account") val mAccount: String,
        @SerializedName("power_off") val mPowerOff: List<PowerOff>
    ) {

        // --- Вложенный класс
        data class PowerOff(
            @SerializedName("Date_range") val mDateRange: String,
            @SerializedName("emergency") val mEmergency: Boolean,
            @SerializedName("status") val mStatus: String,
            @SerializedName("Time_range") val mTimeRange: String
        )
    }
}
