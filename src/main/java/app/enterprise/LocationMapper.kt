/*
 * Maps a BusinessLocation to and from the node "$parentPath/Locations/$subParentLocation", which
 * holds Lat, Lng and Address. locationToMap writes either the three leaves or, for a null
 * location, one null entry for the whole sub-node. parseLocation reads the same layout back and
 * reports failures to Crashlytics.
 */
package app.enterprise

import app.location.BusinessLocation
import app.util2.toDoubleOrDefault
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot

object LocationMapper {
    fun locationToMap(
        parentPath: String,
        subParentLocation: String,
        location: BusinessLocation?,
    ): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().apply {
            if (location != null) {
                // parentPath is joined with "/", so "Events/e1" with "Start" yields
                // "Events/e1/Locations/Start/Lat".
                this["$parentPath/Locations/$subParentLocation/Lat"] = location.latLng.latitude
                this["$parentPath/Locations/$subParentLocation/Lng"] = location.latLng.longitude
                this["$parentPath/Locations/$subParentLocation/Address"] = location.address
            } else {
                this["$parentPath/Locations/$subParentLocation"] = null
            }
        }
    }

    fun parseLocation(parentEventLocation: DataSnapshot, subParentLocation: String): BusinessLocation? {
        return try {
            parentEventLocation.child("Locations").let { locations ->
                if(locations.value == null) return null
                val lat =
                    locations.child(subParentLocation).child("Lat").value?.toDoubleOrDefault()
                        ?: return null
                val lng =
                    locations.child(subParentLocation).child("Lng").value?.toDoubleOrDefault()
                        ?: return null
                val address = locations.child(subParentLocation).child("Address").value as? String ?: ""

                val latLng = LatLng(lat, lng)
                BusinessLocation(latLng, address)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
    }
}
