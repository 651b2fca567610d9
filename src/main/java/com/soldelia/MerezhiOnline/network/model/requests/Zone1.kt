/*
 * Zone 1 holds foto and manual meter counter values as strings under capitalized JSON keys.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class Zone1(
    @SerializedName("Foto_meter_counter")  val fotoMeterCounter: String,
    @SerializedName("Manual_meter_counter")  val manualMeterCounter: String
)
