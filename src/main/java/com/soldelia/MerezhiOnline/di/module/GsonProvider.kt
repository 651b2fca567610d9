/*
 * Builds a Gson instance whose JSON keys match Kotlin field names exactly, with no renaming
 * applied.
 */
package com.soldelia.MerezhiOnline.di.module

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object GsonProvider : Function0<Gson> {
    override fun invoke(): Gson {
        return GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .create()
    }
}
