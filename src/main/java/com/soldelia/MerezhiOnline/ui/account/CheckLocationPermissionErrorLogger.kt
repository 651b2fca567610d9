/*
 * Logs any Throwable it receives through Timber at info level and does not rethrow it.
 */
package com.soldelia.MerezhiOnline.ui.account

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object CheckLocationPermissionErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.i(t)
    }
}
