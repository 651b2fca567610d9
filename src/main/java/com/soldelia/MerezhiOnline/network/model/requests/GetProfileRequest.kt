/*
 * Request body pairing the Auth block with an authToken string sent under the key "authToken".
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class GetProfileRequest(
    @SerializedName("auth") val auth: Auth,
    @SerializedName("authToken") val authToken: String
)
