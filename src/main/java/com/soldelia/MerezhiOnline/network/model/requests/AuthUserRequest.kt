/*
 * Request body with auth and lang always set, while phone, pin and fingerprint are nullable, so
 * callers may pass null for any of those three.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class AuthUserRequest(
    @SerializedName("auth") val auth: Auth,
    @SerializedName("lang") val lang: String,
    @SerializedName("phone") val phone: String?,
    @SerializedName("pin") val pin: String?,
    @SerializedName("fingerprint") val fingerprint: String?
)
