/*
 * Gson model pairing a Boolean "status" with a nullable "error_msg" text.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class MessageResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error_msg") val errorMsg: String?
)
