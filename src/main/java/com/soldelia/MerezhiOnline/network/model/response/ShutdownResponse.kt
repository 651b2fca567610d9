/*
 * Gson model that wraps the "addresses" array as a list of ShutdownAddress.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class ShutdownResponse(
    @SerializedName("addresses") val addresses: List<ShutdownAddress>
)
