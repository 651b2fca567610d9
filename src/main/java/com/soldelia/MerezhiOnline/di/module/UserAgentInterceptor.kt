/*
 * Rewrites each outgoing OkHttp request so that accept is application/json and User-Agent is the
 * configured string, replacing any existing values. The request is then passed down the chain.
 */
package com.soldelia.MerezhiOnline.di.module

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor (private val userAgent: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestWithUserAgent = originalRequest.newBuilder()
            .header("accept", "application/json")
            .header("User-Agent", userAgent)
            .build()
        return chain.proceed(requestWithUserAgent)
    }
}
