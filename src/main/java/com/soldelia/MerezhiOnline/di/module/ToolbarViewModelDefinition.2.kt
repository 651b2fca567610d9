package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.ToolbarViewModel
import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Registers ToolbarViewModel in a Koin module as a factory, so every lookup builds a new instance.
 * The scope and parameters are not used.
 */
internal object ToolbarViewModelDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val value = { scope: Scope, parameters: DefinitionParameters ->
            ToolbarViewModel()
        }
        val qualifier: Qualifier? = null
        val options = Options(false, false)
        val beanDefinition = BeanDefinition<ToolbarViewModel>(qualifier, qualifier, ToolbarViewModel::class)
        beanDefinition.definition = value
        beanDefinition.kind = Kind.Factory
        module.declareDefinition(beanDefinition, options)
        // Runs after declareDefinition on the same definition object, flagging it for the androidx
        // ViewModel resolution.
        beanDefinition.setIsViewModel()
    }
}
