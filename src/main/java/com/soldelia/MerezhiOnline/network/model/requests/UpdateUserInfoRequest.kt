/*
 * Gson request body with auth, phone and language, plus optional activation code, restore code and
 * new PIN.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

/**
 * Under default Gson settings, null codes or PIN are left out of the JSON.
 */
data class UpdateUserInfoRequest(
    @SerializedName("auth") val auth: Auth,
    @SerializedName("activate_code") val smsActivate: String?,
    @SerializedName("restore_code") val smsRestore: String?,
    @SerializedName("lang") val lang: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("new_pin") val newPin: String?
)
