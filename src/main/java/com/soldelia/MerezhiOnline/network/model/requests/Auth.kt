/*
 * Credential block that several request bodies here nest under their "auth" key; Gson writes appId
 * under "app_id".
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class Auth(
    @SerializedName("app_id") val appId: String,
    @SerializedName("hash") val hash: String,
    @SerializedName("key") val key: String,
    @SerializedName("nonce") val nonce: String
)
