/*
 * Koin definition that ignores its scope and parameters and returns the Gson that GsonProvider
 * produces.
 */
package com.soldelia.MerezhiOnline.di.module

import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GsonDefinition : (Scope, DefinitionParameters) -> Gson {
    override fun invoke(scope: Scope, params: DefinitionParameters): Gson {
        return GsonProvider.invoke()
    }

}
