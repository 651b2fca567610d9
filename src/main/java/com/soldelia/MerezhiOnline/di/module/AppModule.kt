/*
 * Declares Koin modules that wire view models, a repository, two Retrofit API interfaces and
 * preferences, several via definition lambdas declared elsewhere. Because of JvmMultifileClass,
 * these top-level values join other files named AppModuleKt in one JVM facade class.
 */
@file:JvmName("AppModuleKt")
@file:JvmMultifileClass

package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.network.MerezhiApi
import com.soldelia.MerezhiOnline.network.SoldeliaApi
import com.soldelia.MerezhiOnline.viewmodels.AddressesViewModel
import com.soldelia.MerezhiOnline.viewmodels.NewAddressViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit

val addAddressViewModel: Module = module {
    // get() resolves the constructor argument by type when Koin creates the view model.
    viewModel { NewAddressViewModel(get()) }
}

val registerUserViewModel: Module = module(moduleDeclaration = RegisterUserViewModelDefinition)

val addressesViewModel: Module = module {
    viewModel { AddressesViewModel(get()) }
}

val welcomeViewModel: Module = module(moduleDeclaration = WelcomeViewModelDefinition)

val pinRecoveryViewModel: Module = module(moduleDeclaration = PinRecoveryViewModelDefinition)

val profileViewModel: Module = module(moduleDeclaration = ProfileViewModelDefinition)

val toolbarViewModel: Module = module(moduleDeclaration = ToolbarViewModelDefinition)

val repositoryModule: Module = module(moduleDeclaration = RepositoryDefinition)

val apiMerezhiModule: Module = module {
    // single creates one shared MerezhiApi on first request, so a Retrofit definition must be in
    // the loaded modules.
    single<MerezhiApi> { get<Retrofit>().create(MerezhiApi::class.java) }
}

val apiSoldeliaModule: Module = module {
    single<SoldeliaApi> { get<Retrofit>().create(SoldeliaApi::class.java) }
}

val prefModule: Module = module(moduleDeclaration = PrefModuleDefinition)

