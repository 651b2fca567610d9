package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.OtherViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OtherViewModelCreator : Function2<Scope, DefinitionParameters, OtherViewModel> {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): OtherViewModel {
        // Takes the repository from the scope; any definition parameters passed are ignored.
        return OtherViewModel(scope.get())
    }
}
