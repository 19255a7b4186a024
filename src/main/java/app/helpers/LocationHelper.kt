/*
 * Handles fine-location permission and location reads. The getCurrentLatLng listener removes
 * itself after its first fix, and an optional Lifecycle observer removes it on destroy, so passing
 * a Lifecycle keeps the registration from outliving its screen.
 */
package app.helpers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.gms.maps.model.LatLng

object LocationHelper {

    /**
     * Returns true only when fine location is already granted. Otherwise it asks through the
     * fragment, if one is given, with request code 6124 and returns false, so the answer arrives
     * in that fragment's onRequestPermissionsResult.
     */
    fun requestLocationPermission(context: Context, fragment: Fragment?): Boolean {
        return if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            true
        } else {
            if (fragment != null)
                fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 6124)
            false
        }
    }

    /**
     * Returns the passive provider's last fix right away, which may be null. A fresh fix is
     * delivered later through callback, unless lifecycle is destroyed first, which stops the
     * updates.
     */
    fun getCurrentLatLng(context: Context, lifecycle: Lifecycle?, callback: ((LatLng) -> Unit)?): LatLng? {
        val locMan = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // Returns null without registering anything when no provider is enabled, so the callback
        // never fires.
        val provider = locMan.getBestProvider(Criteria(), true) ?: return null
        // The immediate answer comes from the passive provider, not from the provider chosen
        // above.
        val lastKnown = locMan.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        val listener = object : LocationListener {

            override fun onLocationChanged(location: Location) {
                val loc = LatLng(location.latitude, location.longitude)
                // Unregisters before invoking, so this listener delivers at most one fix.
                locMan.removeUpdates(this)
                callback?.invoke(loc)
            }

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}

            override fun onProviderEnabled(provider: String) {

            }

            override fun onProviderDisabled(provider: String) {

            }

        }
        // Asks the chosen provider for updates no closer than 1000 ms and 10 m apart.
        locMan.requestLocationUpdates(provider, 1000, 10f, listener)
        lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) locMan.removeUpdates(listener)
        })
        return if (lastKnown == null) null
        else LatLng(lastKnown.latitude, lastKnown.longitude)
    }
}
