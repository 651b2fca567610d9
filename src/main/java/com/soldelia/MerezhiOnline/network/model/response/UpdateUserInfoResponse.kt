/*
 * Gson fills these fields by JSON key from the reply: activation flag, auth token, error object
 * and fingerprint.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class UpdateUserInfoResponse(
    @SerializedName("activated")
    val activated: Boolean,
    @SerializedName("authToken")
    val authToken: String,
    @SerializedName("error")
    val error: Error,
    @SerializedName("fingerprint")
    val fingerprint: String
)
