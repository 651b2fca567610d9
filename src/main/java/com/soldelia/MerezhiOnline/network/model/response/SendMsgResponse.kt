/*
 * Gson model that maps the reply's "status" field to a Boolean.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class SendMsgResponse(
    @SerializedName("status") val mStatus: Boolean
)
