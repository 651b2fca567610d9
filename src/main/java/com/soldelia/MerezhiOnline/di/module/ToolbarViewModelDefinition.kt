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
 * Registers ToolbarViewModel in a Koin module as a factory, so every lookup builds a new instance
 * with the repository from the scope. The parameters are not used.
 */
object ToolbarViewModelDefinition : (Module) -> Unit {
    fun invoke(scope: Scope, params: DefinitionParameters): ToolbarViewModel {
        return ToolbarViewModel(scope.get())
    }

    override fun invoke(module: Module) {
        val value = { scope: Scope, parameters: DefinitionParameters ->
            invoke(scope, parameters)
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
