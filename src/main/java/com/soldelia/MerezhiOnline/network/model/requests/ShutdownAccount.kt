/*
 * Holds one account string, serialized by Gson under the account key.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class ShutdownAccount(
    @SerializedName("account")
    val account : String
)
