/*
 * Builds authentication material for network requests. A 24-byte nonce and a 32-byte key are
 * generated once, when the object is first used, and stay fixed for the process lifetime. They are
 * also exposed as hex. The secret plus the app id is encrypted with them into hash, and an MD5
 * signature is built over the token, the secret and the account.
 */
package com.soldelia.MerezhiOnline.utils

import com.goterl.lazycode.lazysodium.LazySodiumAndroid
import com.goterl.lazycode.lazysodium.SodiumAndroid
import com.goterl.lazycode.lazysodium.utils.Key
import com.soldelia.MerezhiOnline.extension.md5
import com.soldelia.MerezhiOnline.network.model.requests.Auth
import com.soldelia.MerezhiOnline.network.model.requests.MerezhiAuth

object Sodium {
    const val APP_ID = "YOUR_APP_ID"
    private const val pass = "YOUR_APP_SECRET"

    private val lazySodium = LazySodiumAndroid(SodiumAndroid())
    /**
     * Created once at initialization, so every hash value in a process is produced with this same
     * nonce.
     */
    private val nonce = lazySodium.randomBytesBuf(24)
    val keyHex = lazySodium.sodiumBin2Hex(lazySodium.randomBytesBuf(32))
    private val key: Key = Key.fromHexString(keyHex)

    val nonceHex: String = lazySodium.sodiumBin2Hex(nonce)

    // Secret and app id encrypted with the session key and nonce
    val hash: String
        get() = lazySodium.cryptoSecretBoxEasy(pass + APP_ID, nonce, key)
    /**
     * Bundles the app id, a freshly computed hash, and the hex key and nonce; a new Auth is built
     * on each access.
     */
    val auth
        get() = Auth(APP_ID, hash, keyHex, nonceHex)

    fun getMerezhiAuth(authToken: String, account: String) = MerezhiAuth(authToken, getMerezhiSign(authToken, account))

    /**
     * The order of concatenation matters: token, then secret, then account, then MD5.
     */
    fun getMerezhiSign(authToken: String, account: String) = (authToken + pass + account).md5()
}
