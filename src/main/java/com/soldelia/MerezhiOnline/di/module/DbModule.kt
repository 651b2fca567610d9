/*
 * Koin module providing the database helper, built from the Android context.
 */
@file:JvmName("AppModuleKt")
@file:JvmMultifileClass

package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.data.local.DBHelper
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val dbModule = module {

    // single keeps one DBHelper shared by every consumer.
    single { DBHelper(androidContext()) }

}
