/*
 * Koin module registering CrashViewModel, which needs one graph dependency plus the Android
 * context.
 */
@file:JvmName("AppModuleKt")
@file:JvmMultifileClass

package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.CrashViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val crashViewModel = module {

    // androidContext() works only if Koin was started with a context.
    viewModel { CrashViewModel(get(), androidContext()) }

}
