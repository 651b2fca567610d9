/*
 * Registers WelcomeViewModel in a Koin module by hand. Invoking the object with a module builds an
 * unqualified bean definition whose lambda resolves a MerezhiRepository from the calling scope and
 * passes it to the constructor.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.viewmodels.WelcomeViewModel
import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal object WelcomeViewModelDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val value = { scope: Scope, parameters: DefinitionParameters ->
            WelcomeViewModel(scope.get<MerezhiRepository>(MerezhiRepository::class, null, null))
        }

        val qualifier: Qualifier? = null
        val definition = BeanDefinition<WelcomeViewModel>(qualifier, qualifier,
                WelcomeViewModel::class
        )
        definition.definition = value
        // Factory kind makes each resolution build a fresh view model, and setIsViewModel
        // afterwards marks the definition for Koin's Android view model lookup.
        definition.kind = Kind.Factory
        module.declareDefinition(definition, Options(false, false))
        definition.setIsViewModel()
    }
}
