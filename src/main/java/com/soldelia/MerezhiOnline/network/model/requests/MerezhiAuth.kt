/*
 * Holds nullable token and sign values that Gson writes under the keys token and sign.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

class MerezhiAuth(
    @SerializedName("token")
    val mToken: String?,
    @SerializedName("sign")
    val mSign: String?
)
