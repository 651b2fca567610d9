/*
 * Builds a ProfileViewModel from the Koin-registered MerezhiRepository and the Android context,
 * passed in constructor order with the repository first. Definition parameters are ignored, so
 * callers cannot pass per-screen data through them.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.viewmodels.ProfileViewModel

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileViewModelCreator : Function2<Scope, DefinitionParameters, ProfileViewModel> {
    override fun invoke(
        scope: Scope,
        definitionParameters: DefinitionParameters
    ): ProfileViewModel {
        return ProfileViewModel (
            scope.get<MerezhiRepository>(),
            scope.androidContext()
        )
    }
}
