/*
 * Builds a RegisterViewModel for Koin from the MerezhiRepository resolved in the calling scope.
 * Any definition parameters passed are ignored, and resolution fails if no repository definition
 * exists.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.viewmodels.RegisterViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RegisterUserViewModelCreator : Function2<Scope, DefinitionParameters, RegisterViewModel> {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): RegisterViewModel {
        return RegisterViewModel(
            scope.get<MerezhiRepository>()
        )
    }
}
