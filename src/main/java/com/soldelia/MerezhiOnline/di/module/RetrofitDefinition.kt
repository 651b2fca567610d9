/*
 * Koin definition whose two scope.get() calls take their types from RetrofitFactory's parameters,
 * so Gson and OkHttpClient must be registered.
 */
package com.soldelia.MerezhiOnline.di.module

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object RetrofitDefinition : (Scope, DefinitionParameters) -> Retrofit {
    override fun invoke(scope: Scope, params: DefinitionParameters): Retrofit {
        return RetrofitFactory.invoke(scope.get(), scope.get())
    }

}
