/*
 * Registers ProfileViewModel as a Koin factory from ProfileViewModelCreator, giving a new instance
 * per request, and marks the definition as a ViewModel.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.ProfileViewModel

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.module.Module

internal object ProfileViewModelDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val definition = module.factory<ProfileViewModel>(definition = ProfileViewModelCreator)
        definition.setIsViewModel()
    }
}
