/*
 * Shows a map centred on a fixed point and adds one marker for each shutdown entry passed in the
 * fragment arguments. onCreateView asks the embedded SupportMapFragment for the map, and
 * onMapReady then moves the camera and calls setMarkers. Marker titles come from the view model's
 * account lookup. The snippets join the power-off date and time ranges.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.network.model.response.ShutdownAddress
import com.soldelia.merezhi.viewmodels.MapsViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MapsFragment : BaseFragment(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap
    private val viewModel: MapsViewModel by lazy { getViewModel<MapsViewModel>() }

    /**
     * Latitude stays fixed; lng changes as markers are placed, and the fragment keeps its value.
     */
    private val lat: Double = 50.24
    private var lng: Double = 31.26


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.maps_fragment, container, false)

        // The cast throws if the inflated layout has no SupportMapFragment with this id.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this);

        return view
    }


    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        val markerLatLng = LatLng(lat, lng)
        // With lng at 31.26, the camera centres on 31.26 and the first marker lands at 31.27, the
        // next at 31.28.
        lng += 0.01
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerLatLng, 11f))
        setMarkers()
    }

    private fun setMarkers() {
        // A missing argument, or one that is not a List, gives null, and then no markers are
        // added.
        val shutdownItems: List<ShutdownAddress>? = arguments?.get("shutdownItems") as? List<ShutdownAddress>

        // Each marker is placed slightly east of the previous one
        shutdownItems?.forEach {
            val position = LatLng(lat, lng)
            lng += 0.01
            mMap.addMarker(
                MarkerOptions()
                    .position(position)
                    .title(it.account?.let { account -> viewModel.getAccount(account) }?.fullAddress)
                    .snippet("${it.powerOff?.dateRange}, ${it.powerOff?.timeRange}")
            ).showInfoWindow()
        }


    }
}
