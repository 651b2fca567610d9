// Stand-in for the map's model classes: a position, the options of a marker and the marker placed on the map.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

data class LatLng(val latitude: Double, val longitude: Double)

class MarkerOptions {
    var position = LatLng(0.0, 0.0)
        private set
    var title: String? = null
        private set
    var snippet: String? = null
        private set

    fun position(position: LatLng) = apply { this.position = position }

    fun title(title: String?) = apply { this.title = title }

    fun snippet(snippet: String?) = apply { this.snippet = snippet }
}

class Marker internal constructor(private val map: GoogleMap, val position: LatLng, val title: String?, val snippet: String?) {
    val isInfoWindowShown: Boolean get() = map.infoWindow === this

    /** The map shows one info window at a time: this one replaces any other. */
    fun showInfoWindow() {
        map.infoWindow = this
        map.render()
    }
}
