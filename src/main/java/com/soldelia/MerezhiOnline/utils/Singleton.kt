/*
 * Holds one process-wide mutable Addresses reference, null until something assigns it.
 */
package com.soldelia.MerezhiOnline.utils

import com.soldelia.MerezhiOnline.network.model.response.Addresses

object Singleton {
    var unconfirmedAccount: Addresses? = null
}
