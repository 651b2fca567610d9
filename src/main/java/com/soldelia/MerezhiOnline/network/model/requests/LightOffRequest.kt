/*
 * Request body with a MerezhiAuth, a required account and a nullable phone, written as "auth",
 * "account" and "phone".
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class LightOffRequest(
    @SerializedName("auth") val mAuth: MerezhiAuth,
    @SerializedName("account") val mAccount: String,
    @SerializedName("phone") val mPhone: String?
)
