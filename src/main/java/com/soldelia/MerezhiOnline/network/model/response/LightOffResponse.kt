/*
 * Gson model that maps the reply's "status" field to a Boolean flag.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class LightOffResponse(
    @SerializedName("status") val mStatus: Boolean
)
