/*
 * Wraps a list of OkHttp multipart parts, labelled picture by the annotation.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

import okhttp3.MultipartBody

class Pictures(
    @SerializedName("picture")
    val bodyList : List<MultipartBody.Part>
)
