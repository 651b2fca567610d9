/*
 * Holds a parsed user-creation reply: an Error object, a send flag and the user id.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class CreateUserResponse(
    @SerializedName("error")
    val error: Error,
    @SerializedName("send")
    val send: Boolean,
    @SerializedName("user_id")
    val userId: Int
)
