/*
 * Coordinate pair serialized as "xpos" and "ypos", with both values held as strings rather than
 * numbers.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class Geodata(
    @SerializedName("xpos") val xpos: String, @SerializedName("ypos") val ypos: String
)
