/*
 * Pairs a MerezhiAuth with ShutdownAccount entries, which Gson writes as a JSON array.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class ShutdownRequest(
    @SerializedName("auth")
    val mAuth : MerezhiAuth,
    @SerializedName("addresses")
    val addresses : List<ShutdownAccount>
)
