/*
 * Koin module registering AuthViewModel, compiled into the shared AppModuleKt class.
 */
@file:JvmName("AppModuleKt")
@file:JvmMultifileClass

package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.AuthViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val authViewModel = module {

    // get() resolves the constructor argument by its type.
    viewModel { AuthViewModel(get()) }

}
