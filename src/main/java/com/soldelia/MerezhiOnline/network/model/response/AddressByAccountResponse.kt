/*
 * Holds a parsed addresses reply: a list of Addresses and a nullable error message.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

data class AddressByAccountResponse(
    @SerializedName("addresses")
    val addresses: List<Addresses>,
    @SerializedName("error_msg")
    val errorMsg: String?
)
