/*
 * Koin module registering CountersViewModel, compiled into the shared AppModuleKt class.
 */
@file:JvmName("AppModuleKt")
@file:JvmMultifileClass

package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.CountersViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val countersViewModel = module {

    // Resolving this ViewModel fails if no definition matches get()'s type.
    viewModel { CountersViewModel(get()) }

}
