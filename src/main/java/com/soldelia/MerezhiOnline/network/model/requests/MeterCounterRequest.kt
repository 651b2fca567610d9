/*
 * Groups an account, a counter number, a Geodata object and three zone objects into one
 * Gson-serialized body.
 */
package com.soldelia.MerezhiOnline.network.model.requests

import com.google.gson.annotations.SerializedName

data class MeterCounterRequest(
    @SerializedName("account")
    val account : String,
    @SerializedName("counter_number")
    val counterNumber : String,
    @SerializedName("Geodata")
    val geodata : Geodata,
    @SerializedName("Zone_1")
    val zone1 : Zone1,
    @SerializedName("Zone_2")
    val zone2 : Zone2,
    @SerializedName("Zone_3")
    val zone3 : Zone3
)
