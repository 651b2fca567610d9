/*
 * Registers PreferencesHelper as a Koin single, so consumers in the container share one instance
 * from PreferencesHelperCreator.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.data.local.PreferencesHelper

import org.koin.core.module.Module

internal object PrefModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.single<PreferencesHelper>(definition = PreferencesHelperCreator)
    }
}
