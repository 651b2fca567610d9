/*
 * Holds a parsed authentication reply: the token, fingerprint and user id, plus an Error object
 * with a code and a message.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class AuthUserResponse(
    @SerializedName("authToken")
    val authToken: String?,
    @SerializedName("error")
    val error: Error,
    @SerializedName("fingerprint")
    val fingerprint: String?,
    @SerializedName("user_id")
    val userId: Int
)
