/*
 * Koin module registering ConfirmAccountViewModel, compiled into the shared AppModuleKt class.
 */
@file:JvmName("AppModuleKt")
@file:JvmMultifileClass

package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.ConfirmAccountViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val confirmAddressViewModel = module {

    // Its one argument is resolved by type with get().
    viewModel { ConfirmAccountViewModel(get()) }

}
