// Stand-in for the Android libsodium binding: hands on to the served lazysodium-java (libsodium through JNA, x86-64 and arm64).
package com.goterl.lazycode.lazysodium

import com.goterl.lazycode.lazysodium.utils.Key
import com.goterl.lazysodium.LazySodiumJava
import com.goterl.lazysodium.SodiumJava

class SodiumAndroid {
    internal val sodium = SodiumJava()
}

class LazySodiumAndroid(sodium: SodiumAndroid) {
    private val lazySodium = LazySodiumJava(sodium.sodium)

    fun randomBytesBuf(size: Int): ByteArray = lazySodium.randomBytesBuf(size)

    fun sodiumBin2Hex(bin: ByteArray): String = lazySodium.sodiumBin2Hex(bin)

    /** The cipher text, hex encoded. */
    fun cryptoSecretBoxEasy(message: String, nonce: ByteArray, key: Key): String =
        lazySodium.cryptoSecretBoxEasy(message, nonce, key.key)
}
