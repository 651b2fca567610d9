// Stand-in for the fused location provider, a device stand-in: answers Android's LocationManager last known location.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class FusedLocationProviderClient internal constructor(private val context: Context) {
    /** GPS first, then network; null when neither has a fix. Fails without the location permission. */
    val lastLocation: Task<Location?>
        get() {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return try {
                Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))
            } catch (e: SecurityException) {
                Tasks.forException(e)
            }
        }
}
