/*
 * Registers Gson, OkHttpClient and Retrofit as Koin singletons, each built once per container.
 */
package com.soldelia.MerezhiOnline.di.module

import org.koin.dsl.module

val retrofitModule = module {
    single(definition = GsonDefinition)
    single(definition = OkHttpClientDefinition)
    single(definition = RetrofitDefinition)
}
