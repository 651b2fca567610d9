// Stand-in for TedPermission's Rx2 API: answers with the permission state Android reports; it shows no dialog of its own.
package com.tedpark.tedpermission.rx2

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import io.reactivex.Single

class TedPermissionResult(val deniedPermissions: List<String>) {
    val isGranted: Boolean get() = deniedPermissions.isEmpty()
}

class TedRx2Permission private constructor(private val context: Context) {
    private var permissions: List<String> = emptyList()

    fun setPermissions(vararg permissions: String) = apply { this.permissions = permissions.toList() }

    /** Kept for the callers: there is no dialog to put a settings button in. */
    fun setGotoSettingButton(hasSettingButton: Boolean) = this

    fun request(): Single<TedPermissionResult> = Single.fromCallable {
        TedPermissionResult(permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        })
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = TedRx2Permission(context)
    }
}
