/*
 * Zone 2 uses the same two JSON keys as Zone1 and Zone3, so they serialize alike.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class Zone2(
    @SerializedName("Foto_meter_counter")  val fotoMeterCounter: String,
    @SerializedName("Manual_meter_counter")  val manualMeterCounter: String

)
