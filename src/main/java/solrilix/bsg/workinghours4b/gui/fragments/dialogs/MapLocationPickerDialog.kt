/*
 * Shows a map in a confirm/cancel dialog, lets the user drop a single marker, and on confirm
 * reports that point through onLocationPicked. onCreateDialog builds and inflates the view, then
 * forwards onCreate to the MapView; the other MapView lifecycle calls are forwarded from the
 * matching fragment callbacks. The map is only requested once location permission is granted,
 * either right away in setupComponents or later in onRequestPermissionsResult. onMapReady then
 * centres on presetLocation or the current position, and setMapPosition keeps lastLatLng in step
 * with the visible marker.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import app.ui.dialogs.DebouncedDialog
import app.helpers.LocationHelper
import app.ui.util.DeviceInfo
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import solrilix.bsg.workinghours4b.R

class MapLocationPickerDialog : DebouncedDialog() {

    private var lastAddress: String? = null
    private var lastLatLng: LatLng? = null

    private lateinit var locationManager: LocationManager
    private lateinit var mapView: MapView
    private var googleMap: GoogleMap? = null

    /**
     * Read only in onMapReady, so it must be set before the map becomes ready to take effect.
     */
    var presetLocation: LatLng? = null
    var onLocationPicked: ((MapLocationResult) -> Unit)? = null

    private fun createDialog(): Dialog {
        val builder = getDefaultBuilder(safeContext)
        val view = View.inflate(
            safeContext,
            R.layout.dialog_map_location_picker,
            null
        )

        setupComponents(view)
        builder.setView(view)
        addFastButtons(builder, true, true, false)
        return builder.create()
    }

    private fun findComponents(view: View) {
        mapView = view.findViewById(R.id.dialog_mapLocationPicker_mapView)
    }

    private fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap.apply {
            // Taps move the marker but pass false so the camera keeps the user's current view and
            // zoom.
            setOnMapClickListener { point -> setMapPosition(point, false) }

            isMyLocationEnabled = true

            if (DeviceInfo.isNightMode) setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.mapstyle_night))
        }

        when {
            // A preset location wins; otherwise LocationHelper either returns a position at once
            // (handled by the trailing let) or later via the callback, which is posted to mapView
            // so the map is touched on the UI thread.
            presetLocation != null -> {
                // if a position is preset, use it
                setMapPosition(presetLocation!!, true)
            }
            else -> context?.let { context ->
                // we obtain the current position
                LocationHelper.getCurrentLatLng(context, lifecycle) { location ->
                    // the position is obtained asynchronously, therefore, the callback will be triggered once the task has finished
                    // update the map position (in UiThread)
                    mapView.post {
                        setMapPosition(location, true)
                    }
                }?.let { location ->
                    // the position is instant -- not async
                    setMapPosition(location, true)
                }
            }
        }
    }

    private fun setMapPosition(latLng: LatLng, zoomToPosition: Boolean) {
        // Clearing first keeps exactly one marker on the map after each call.
        googleMap?.clear()

        if(zoomToPosition) {
            // Only initial placement passes true, jumping straight to zoom level 15 around the
            // point.
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        }

        val markerOptions = MarkerOptions()
            .position(latLng)
            .title("")
            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))

        googleMap?.addMarker(markerOptions)

        lastLatLng = latLng
        // The address is reset to an empty string on every move, so the result never carries a
        // stale address from an earlier point.
        lastAddress = ""
    }

    private fun setupComponents(view: View) {
        findComponents(view)

        val safeContext = safeContext
        locationManager = safeContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (LocationHelper.requestLocationPermission(safeContext, this)) {
            mapView.getMapAsync { onMapReady(it) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = createDialog()

        // Must run after createDialog, because mapView is a lateinit assigned inside
        // findComponents; calling it earlier would throw.
        mapView.onCreate(savedInstanceState)

        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onPositiveButtonClick() {
        super.onPositiveButtonClick()

        // If no point was ever set, confirming reports nothing.
        lastLatLng?.let { location ->
            onLocationPicked?.invoke(MapLocationResult(location, lastAddress))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Loads the map only when the request code matches and the first result is a grant; an
        // empty result array is ignored.
        if (requestCode == 6124 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mapView.getMapAsync { onMapReady(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    data class MapLocationResult(
        val latLng: LatLng,
        val address: String?
    )
}
