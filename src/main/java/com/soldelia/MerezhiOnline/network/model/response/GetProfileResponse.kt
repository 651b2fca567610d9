/*
 * Profile data that Gson parses and Realm persists as one object per id. The error field is marked
 * Ignore, so Realm stores only the profile fields.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * Every parameter defaults to null, which gives Realm the no-argument constructor it requires.
 */
open class GetProfileResponse(
    @SerializedName("error")
    @Ignore var error: Error? = null,
    @PrimaryKey
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("url_img")
    var url_img: String? = null,
    @SerializedName("surname")
    var surname: String? = null
) : RealmObject()
