package com.soldelia.MerezhiOnline.di.module

import android.os.Build
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpClientProvider : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        val interceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
        val userAgent = "EnergyWallet/2.1.6 (${Build.MODEL}; Android ${Build.VERSION.RELEASE})"
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            // Sends the app's user agent with every request
            .addInterceptor(Interceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
            })
            .build()
    }

}
