package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

/**
 * The property lang is written under the JSON key authToken, not lang.
 */
data class GetProfileRequest(
    @SerializedName("auth") val auth: Auth,
    @SerializedName("authToken") val lang: String
)
