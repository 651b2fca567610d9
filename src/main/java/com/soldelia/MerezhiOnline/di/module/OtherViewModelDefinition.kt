/*
 * Registers OtherViewModel in a Koin module as a factory built by OtherViewModelCreator, then
 * flags it so Koin's ViewModel lookups resolve it.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.OtherViewModel

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.module.Module

internal object OtherViewModelDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val definition = module.factory<OtherViewModel>(definition = OtherViewModelCreator)
        definition.setIsViewModel()
    }
}
