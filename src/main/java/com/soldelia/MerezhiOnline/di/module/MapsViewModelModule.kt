@file:JvmName("AppModuleKt")
@file:JvmMultifileClass

package com.soldelia.MerezhiOnline.di.module

import com.soldelia.merezhi.viewmodels.MapsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mapsViewModel = module {

    // MapsViewModel is imported from com.soldelia.merezhi.viewmodels, not this app's viewmodels
    // package.
    viewModel { MapsViewModel(get()) }

}
