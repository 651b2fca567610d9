/*
 * Gson model holding an "error" object, a phone string and an integer id.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class SetProfileResponse(
    @SerializedName("error") val error: Error,
    @SerializedName("phone") val phone: String,
    @SerializedName("id") val id: Int
)
