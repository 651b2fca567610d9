/*
 * Registers PinRestoreViewModel as a Koin factory using PinRecoveryViewModelCreator, so each
 * request builds a new instance. The definition is then marked as a ViewModel.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.PinRestoreViewModel

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.module.Module

internal object PinRecoveryViewModelDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val definition = module.factory<PinRestoreViewModel>(definition = PinRecoveryViewModelCreator)
        definition.setIsViewModel()
    }
}
