/*
 * Koin module registering OtherViewModel, compiled into the shared AppModuleKt class.
 */
@file:JvmName("AppModuleKt")
@file:JvmMultifileClass

package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.OtherViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val otherViewModel = module {

    // get() resolves its argument from any loaded module's definitions.
    viewModel { OtherViewModel(get()) }

}
