/*
 * Builds a Retrofit that decodes bodies with the given Gson, lets service methods return RxJava 2
 * types, and sends every request through the given client, so its interceptors apply.
 */
package com.soldelia.MerezhiOnline.di.module

import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory : (Gson, OkHttpClient) -> Retrofit {
    override fun invoke(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://203.0.113.10/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

}
