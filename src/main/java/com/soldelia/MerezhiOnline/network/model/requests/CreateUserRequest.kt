/*
 * Request body with auth, lang, phone and pin all non-null, unlike AuthUserRequest, where phone
 * and pin may be null.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class CreateUserRequest(
    @SerializedName("auth") val auth: Auth,
    @SerializedName("lang") val lang: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("pin") val pin: String
)
