/*
 * Registers RegisterViewModel as a Koin factory using RegisterUserViewModelCreator, so each
 * request builds a new instance. The definition is then marked as a ViewModel.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.RegisterViewModel

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.module.Module

internal object RegisterUserViewModelDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val definition = module.factory<RegisterViewModel>(definition = RegisterUserViewModelCreator)
        definition.setIsViewModel()
    }
}
