/*
 * Request body of auth, lang and a non-null phone; the m-prefixed properties serialize under
 * unprefixed keys.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class ChangePinRequest(
    @SerializedName("auth") val mAuth: Auth,
    @SerializedName("lang") val mLang: String,
    @SerializedName("phone") val mPhone: String
)
