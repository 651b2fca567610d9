/*
 * Builds a PinRestoreViewModel for Koin from the MerezhiRepository resolved in the calling scope.
 * Definition parameters are ignored, and resolution fails unless a MerezhiRepository definition
 * exists.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.viewmodels.PinRestoreViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PinRecoveryViewModelCreator :
    Function2<Scope, DefinitionParameters, PinRestoreViewModel> {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): PinRestoreViewModel {
        return PinRestoreViewModel (
            scope.get<MerezhiRepository>()
        )
    }
}
