package com.soldelia.MerezhiOnline.di.module

import android.os.Build
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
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
            // The system property "api.url" (scheme://host:port) sends both APIs' requests to that
            // server, path kept; unset, the addresses in the code stand
            .addInterceptor(Interceptor { chain ->
                val request = chain.request()
                val api = System.getProperty("api.url")?.toHttpUrl()
                    ?: return@Interceptor chain.proceed(request)
                val url = request.url.newBuilder().scheme(api.scheme).host(api.host).port(api.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            })
            .build()
    }

}
