/*
 * Gson model whose three fields are all nullable, so absent JSON keys stay null.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class MeterCounterResponse(
    @SerializedName("Msg") val msg: String?,
    @SerializedName("error_msg") val msgError: String?,
    @SerializedName("status") val status: Boolean?
)
