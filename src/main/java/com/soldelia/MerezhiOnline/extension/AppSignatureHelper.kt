package com.soldelia.MerezhiOnline.extension

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

import timber.log.Timber

/**
 * The app's hash strings that an SMS Retriever message must end with: SHA-256 of the package name,
 * a space and each signing certificate, its first 9 bytes in base64, cut to 11 characters.
 */
class AppSignatureHelper(context: Context) : ContextWrapper(context) {

    @Suppress("DEPRECATION")
    fun getAppSignatures(): List<String> {
        val signatures = try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures.orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e)
            emptyArray<Signature>()
        }
        return signatures.map { hash(packageName, it.toCharsString()) }
            .onEach { Timber.d("SMS Retriever hash for %s: %s", packageName, it) }
    }

    private fun hash(packageName: String, signature: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("$packageName $signature".toByteArray(StandardCharsets.UTF_8))
        return Base64.encodeToString(digest.copyOf(9), Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
    }
}
