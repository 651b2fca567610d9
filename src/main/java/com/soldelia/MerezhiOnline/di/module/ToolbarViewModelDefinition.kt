package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.ToolbarViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ToolbarViewModelDefinition : (Scope, DefinitionParameters) -> ToolbarViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): ToolbarViewModel {
        return ToolbarViewModel(scope.get())
    }

}
