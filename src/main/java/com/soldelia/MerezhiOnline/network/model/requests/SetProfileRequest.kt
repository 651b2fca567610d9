/*
 * Bundles an Auth object, an authToken, lang, phone and UserData into one Gson request body.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class SetProfileRequest(
    @SerializedName("auth")
    val auth : Auth,
    @SerializedName("authToken")
    val authToken : String,
    @SerializedName("lang")
    val lang : String,
    @SerializedName("phone")
    val phone : String,
    @SerializedName("userData")
    val userData : UserData
)
