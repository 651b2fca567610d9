/*
 * Koin definition that ignores its scope and parameters and returns the client
 * OkHttpClientProvider builds, with its timeout and interceptors.
 */
package com.soldelia.MerezhiOnline.di.module

import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OkHttpClientDefinition : (Scope, DefinitionParameters) -> OkHttpClient {
    override fun invoke(scope: Scope, params: DefinitionParameters): OkHttpClient {
        return OkHttpClientProvider.invoke()
    }

}
