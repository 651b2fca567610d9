/*
 * Holds a parsed PIN-change reply: an Error object and a send flag.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class ChangePinResponse(
    @SerializedName("error")
    val mError: Error,
    @SerializedName("send")
    val mSend: Boolean
)
