/*
 * Same shape as Zone1 and Zone2: a Realm object with one nullable latest_readings string.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

@Suppress("SpellCheckingInspection")
open class Zone3(
    @SerializedName("latest_readings")
    var latestReadings: String? = null
) : RealmObject()
