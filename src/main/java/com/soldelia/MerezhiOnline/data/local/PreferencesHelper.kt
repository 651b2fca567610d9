/*
 * Stores session values in one private SharedPreferences file: phone, auth token, fingerprint,
 * photo Uri and a first-enter flag. Each setter edits and then calls apply, which updates memory
 * at once and writes to disk in the background.
 */
package com.soldelia.MerezhiOnline.data.local

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri

class PreferencesHelper(context: Context) {
    private val pref: SharedPreferences = context.getSharedPreferences("com.soldelia.ewallet", Context.MODE_PRIVATE)
    fun setPhone(phone: String?){
        val editor = pref.edit()
        editor.putString("phone", phone)
        editor.apply()
    }
    fun getPhone():String{
        // Returns "" for a key that was never set, so callers should test for an empty string
        // rather than null.
        return pref.getString("phone", "")!!
    }
    fun setAuthToken(token: String) {
        val editor = pref.edit()
        editor.putString("auth_token", token)
        editor.apply()
    }

    fun getAuthToken() :String{
        return pref.getString("auth_token", "")!!
    }

    fun clearAllData() {
        // Removes every key in this file, including the auth token and the first_enter flag.
        pref.edit().clear().apply()
    }

    fun setUserPhotoUri(data: Uri?) {
        val editor=pref.edit()
        // A null Uri removes the stored text, so the getter gives "" again.
        editor.putString("userPhotoUri",data?.toString())
        editor.apply()
    }

    fun getUserPhotoUri():String? = pref.getString("userPhotoUri","")

    fun setFingerPrint(fingerprint: String) {
        val e = pref.edit()
        e.putString("finger_print", fingerprint)
        e.apply()
    }

    fun getFingerPrint():String{
        return pref.getString("finger_print","")!!
    }

    fun isFirstEnter():Boolean{
        // Gives false until setFirstEnter stores a value.
        return pref.getBoolean("first_enter",false)
    }

    fun setFirstEnter(isFirst: Boolean) {
        val e = pref.edit()
        e.putBoolean("first_enter",isFirst)
        e.apply()
    }
}
