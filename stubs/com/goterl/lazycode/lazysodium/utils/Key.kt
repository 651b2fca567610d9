// Stand-in for the Android binding's secret key: wraps the served lazysodium-java Key.
package com.goterl.lazycode.lazysodium.utils

class Key private constructor(internal val key: com.goterl.lazysodium.utils.Key) {
    companion object {
        @JvmStatic
        fun fromHexString(hex: String) = Key(com.goterl.lazysodium.utils.Key.fromHexString(hex))
    }
}
