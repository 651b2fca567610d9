/*
 * Zone 3 holds foto and manual meter counters; both are non-null strings, never numbers.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class Zone3(
    @SerializedName("Foto_meter_counter") val fotoMeterCounter: String,
    @SerializedName("Manual_meter_counter")  val manualMeterCounter: String
)
