/*
 * Creates the PreferencesHelper from the Android context held by Koin. androidContext fails unless
 * a context was supplied when Koin was started.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.data.local.PreferencesHelper

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PreferencesHelperCreator : Function2<Scope, DefinitionParameters, PreferencesHelper> {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): PreferencesHelper {
        return PreferencesHelper(scope.androidContext())
    }
}
