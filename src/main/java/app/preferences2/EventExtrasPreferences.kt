/*
 * Extends the base extras store with a color and an optional latitude/longitude pair kept under
 * sub-tagged keys. saveEvent writes these only for BusinessEventExtras and always delegates to the
 * base save afterwards. getEventExtras adds the color and location back onto whatever the base
 * store returns, and returns null when the base returns null.
 */
package app.preferences2

import android.content.Context
import app.events4.BusinessEventExtras
import app.event.extras.prefs.EventExtrasPreferencesImpl
import app.event.extras.EventExtras2
import app.location.BusinessLocation
import app.util.getDouble
import app.util.putDouble
import com.google.android.gms.maps.model.LatLng

class EventExtrasPreferences(baseTag: String, context: Context):
	EventExtrasPreferencesImpl(baseTag, context)
{
	
	companion object
	{
		private const val COLOR_KEY = "COLOR"
		private const val LOCATION_LAT_KEY = "LOCATION_LAT"
		private const val LOCATION_LNG_KEY = "LOCATION_LNG"
	}

	override fun getSecondaryTag() = "BUSINESS_EVENT_EXTRAS"

	/**
	 * Returns 0 when no color was saved.
	 */
	fun getColor() = sharedPreferences.getInt(subTag(COLOR_KEY), 0)
	
	override fun getEventExtras(): BusinessEventExtras?
	{
		return super.getEventExtras()
				?.let {

					BusinessEventExtras(
									it.imageId,
									it.note,
									getColor(),
									getLocation()?.let { BusinessLocation(it, "") }
							   )

				}
	}
	
	
	fun getLocation(): LatLng?
	{
		val subtagLat = subTag(LOCATION_LAT_KEY)
		val subtagLng = subTag(LOCATION_LNG_KEY)

		// Both coordinates must be present. A stored 0.0 is a valid coordinate, so presence rather
		// than value decides whether null is returned.
		if(!sharedPreferences.contains(subtagLat)) return null
		if(!sharedPreferences.contains(subtagLng)) return null

		val lat = sharedPreferences.getDouble(subtagLat, 0.0)
		val lng = sharedPreferences.getDouble(subtagLng, 0.0)

		return LatLng(lat, lng)
	}
	
	override fun saveEvent(extra: EventExtras2?)
	{
		if(extra != null && extra is BusinessEventExtras)
		{
			sharedPreferences.edit()
					.apply {

						putInt(subTag(COLOR_KEY), extra.color)
						extra.icon
								?.let {

									putDouble(subTag(LOCATION_LAT_KEY), it.latLng.latitude)
									putDouble(subTag(LOCATION_LNG_KEY), it.latLng.longitude)

								}
								?: ({

									remove(subTag(LOCATION_LAT_KEY))
									remove(subTag(LOCATION_LNG_KEY))

								})()

						apply()
					}
		}

		super.saveEvent(extra)
	}
	
}
