/*
 * Carries an account, address fields and a violation type as a Gson request body, with only flat
 * allowed to be null.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class MessageRequest(
    @SerializedName("account")
    val account : String,
    @SerializedName("city")
    val city : String,
    @SerializedName("street")
    val street : String,
    @SerializedName("home_num")
    val homeNum : String,
    @SerializedName("flat")
    val flat : String?,
    @SerializedName("type_violation")
    val typeViolation : String
)
