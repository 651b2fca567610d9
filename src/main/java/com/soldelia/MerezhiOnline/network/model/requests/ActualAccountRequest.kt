/*
 * Request body that Gson serializes to the JSON keys "auth" and "account".
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class ActualAccountRequest(
    @SerializedName("auth") val mAuth: MerezhiAuth,
    @SerializedName("account") val account: String
)
