/*
 * Describes one address record with its counter and zone values. Gson fills it from the JSON keys
 * named in each annotation, and Realm stores it under the id primary key. The constructor
 * parameters only seed the mutable fields. Because every parameter has a default, the class also
 * has the no-argument constructor that Realm needs.
 */
package com.soldelia.MerezhiOnline.network.model.response

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Addresses(
    account: String? = null,
    building: String? = null,
    city: String? = null,
    counterNumber: String? = null,
    counterType: Int = 1,
    ecCode: String? = null,
    fullName: String? = null,
    flat: String? = null,
    modelCounter: String? = null,
    lastDateReading: String? = null,
    other: String? = null,
    street: String? = null,
    zone1: Zone1? = null,
    zone2: Zone2? = null,
    zone3: Zone3? = null
) : RealmObject() {
    @SerializedName("Account")
    var account: String? = account
    @SerializedName("Building")
    var building: String? = building
    @SerializedName("City")
    var city: String? = city
    @SerializedName("counter_number")
    var counterNumber: String? = counterNumber
    /**
     * Defaults to 1 when the constructor is called without it. Unlike most fields here, it is a
     * non-null Int.
     */
    @SerializedName("counter_type")
    var counterType: Int = counterType
    @SerializedName("Ec_code")
    var ecCode: String? = ecCode
    @SerializedName("Fio")
    var fullName: String? = fullName
    @SerializedName("Flat")
    var flat: String? = flat
    @SerializedName("Model_counter")
    var modelCounter: String? = modelCounter
    @SerializedName("last_date_readings")
    var lastDateReading: String? = lastDateReading
    @SerializedName("Other")
    var other: String? = other
    @SerializedName("Street")
    var street: String? = street
    @SerializedName("Zone_1")
    var zone1: Zone1? = zone1
    @SerializedName("Zone_2")
    var zone2: Zone2? = zone2
    @SerializedName("Zone_3")
    var zone3: Zone3? = zone3
    /**
     * This primary key has no SerializedName, so Gson fills it only from a key literally named id.
     * It starts as null, and Realm keeps one stored object per id value.
     */
    @PrimaryKey
    var id: String? = null
    /**
     * Has no SerializedName, so Gson maps it only by its own name; otherwise it stays null.
     */
    var accountName: String? = null

    /**
     * Both address strings are built on every read and have no backing field, so neither Gson nor
     * Realm sees them. For example, street A and building 5 give "A, 5".
     */
    val shortAddress:String
        get() = "$street, $building"
    // The flat part is only appended when a flat number is present
    val fullAddress:String
        get() = "$city, $street, $building${if (!flat.isNullOrEmpty()) ", кв. $flat" else ""}"
}
