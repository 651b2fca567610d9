/*
 * Registers MerezhiRepository as a Koin single built by RepositoryCreator, so the view model
 * creators here share one repository instance.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.repositories.MerezhiRepository

import org.koin.core.module.Module

internal object RepositoryDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.single<MerezhiRepository>(definition = RepositoryCreator)
    }
}
