@file:JvmName("AppModuleKt")

package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.network.MerezhiApi
import com.soldelia.MerezhiOnline.network.SoldeliaApi
import com.soldelia.MerezhiOnline.viewmodels.AddressesViewModel
import com.soldelia.MerezhiOnline.viewmodels.NewAddressViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Each viewModel entry is created through the Android ViewModel store, so one instance lives per
 * owner and survives configuration changes. Its get() argument is resolved by the constructor's
 * parameter type when the ViewModel is built.
 */
val addAddressViewModel: Module = module {
    viewModel { NewAddressViewModel(get()) }
}

val confirmAddressViewModel: Module = module(moduleDeclaration = confirmAddressViewModelDefinition)

val registerUserViewModel: Module = module(moduleDeclaration = registerUserViewModelDefinition)

val smsViewModel: Module = module(moduleDeclaration = smsViewModelDefinition)

val authViewModel: Module = module(moduleDeclaration = authViewModelDefinition)

val addressesViewModel: Module = module {
    viewModel { AddressesViewModel(get()) }
}

val countersViewModel: Module = module(moduleDeclaration = countersViewModelDefinition)

val shutdownViewModel: Module = module(moduleDeclaration = shutdownViewModelDefinition)

val welcomeViewModel: Module = module(moduleDeclaration = welcomeViewModelDefinition)

val sendCounterViewModel: Module = module(moduleDeclaration = sendCounterViewModelDefinition)

val otherViewModel: Module = module(moduleDeclaration = otherViewModelDefinition)

val crashViewModel: Module = module(moduleDeclaration = crashViewModelDefinition)

val pinRecoveryViewModel: Module = module(moduleDeclaration = pinRecoveryViewModelDefinition)

val profileViewModel: Module = module(moduleDeclaration = profileViewModelDefinition)

val toolbarViewModel: Module = module(moduleDeclaration = toolbarViewModelDefinition)

val mapsViewModel: Module = module(moduleDeclaration = mapsViewModelDefinition)

val repositoryModule: Module = module(moduleDeclaration = repositoryModuleDefinition)

val apiMerezhiModule: Module = module {
    // Both API singletons ask for the unqualified Retrofit, so they share one instance and its
    // single base URL. A Retrofit definition must be loaded alongside, or the first injection
    // fails.
    single<MerezhiApi> { get<Retrofit>().create(MerezhiApi::class.java) }
}

val apiSoldeliaModule: Module = module {
    single<SoldeliaApi> { get<Retrofit>().create(SoldeliaApi::class.java) }
}

val dbModule: Module = module(moduleDeclaration = dbModuleDefinition)

val prefModule: Module = module(moduleDeclaration = prefModuleDefinition)

val retrofitModule: Module = module(moduleDeclaration = retrofitModuleDefinition)
