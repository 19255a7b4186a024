package app.location

import com.google.android.gms.maps.model.LatLng

/**
 * A place attached to an event: its coordinates and the address shown for it.
 */
data class BusinessLocation(val latLng: LatLng, val address: String)
