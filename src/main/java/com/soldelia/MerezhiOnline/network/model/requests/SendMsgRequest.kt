/*
 * Nests a MerezhiAuth object under the auth key, beside the account, Msg and phone keys, and only
 * phone is nullable.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class SendMsgRequest(
    @SerializedName("auth")
    val mAuth: MerezhiAuth,
    @SerializedName("account")
    val mAccount: String,
    @SerializedName("Msg")
    val mMsg: String,
    @SerializedName("phone")
    val mPhone: String?
)
