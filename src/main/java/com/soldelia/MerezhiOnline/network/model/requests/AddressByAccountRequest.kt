/*
 * Request body with the same JSON shape as ActualAccountRequest: a MerezhiAuth under "auth" plus
 * an "account" string.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class AddressByAccountRequest(
    @SerializedName("auth") val mAuth: MerezhiAuth,
    @SerializedName("account") val account: String
)
