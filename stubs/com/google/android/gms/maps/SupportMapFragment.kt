// Stand-in for Google Maps, a renderer stand-in: the map keeps its camera and markers and shows them as plain text.
package com.google.android.gms.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/** The map is ready at once, so getMapAsync calls back before it returns. */
class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).also { map.show(it) }

    override fun onDestroyView() {
        map.show(null)
        super.onDestroyView()
    }
}

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class GoogleMap internal constructor() {
    private val markers = ArrayList<Marker>()
    private var view: TextView? = null
    private var target: LatLng? = null
    private var zoom = 0f
    internal var infoWindow: Marker? = null

    fun moveCamera(update: CameraUpdate) {
        target = update.target
        zoom = update.zoom
        render()
    }

    fun addMarker(options: MarkerOptions): Marker =
        Marker(this, options.position, options.title, options.snippet).also {
            markers += it
            render()
        }

    internal fun show(view: TextView?) {
        this.view = view
        render()
    }

    /** The camera, then one line a marker; the one whose info window is open is starred. */
    internal fun render() {
        view?.text = buildString {
            append("Camera: ${target?.let { "${it.latitude}, ${it.longitude}" } ?: "none"}, zoom $zoom")
            markers.forEach {
                append("\n${if (it === infoWindow) "* " else "- "}${it.position.latitude}, ${it.position.longitude}: ${it.title.orEmpty()}")
                if (it.snippet != null) append(" (${it.snippet})")
            }
        }
    }
}

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}
