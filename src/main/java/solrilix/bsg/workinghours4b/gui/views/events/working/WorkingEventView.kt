/*
 * Shows one working event: setEvent hands the interval to the interval view, fills the colour bar
 * with chart slices, and shows a small lite-mode map at the event icon's location or hides it. The
 * map is built lazily by LazyMapLocationHolder the first time lazy_mapLocation.view is read.
 * getMapAsync later calls onMapReady, which applies the style, marker, camera and visibility.
 * Until then googleMap is null, so setMapLocation only records position and shows the view, and
 * onMapReady replays it. Each constructor inflates the binding and then calls setupComponents,
 * which must run before setEvent because it creates lazy_mapLocation.
 */
package solrilix.bsg.workinghours4b.gui.views.events.working

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.LayoutRes

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.chip.ChipGroup

import app.lazy.LazyViewHolder

import app.binding.MediaIntervalBinding

import app.helpers.EventShortcutUi

import app.event2.BaseEvent

import app.util2.PendingIntentFlags

import app.menu.options.ToggleOptions

import app.preferences2.WorkingIntervalPreferences

import app.ui.util.DeviceInfo
import app.ui.util.DialogHelper

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.BusinessEventViewInterface
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView
import solrilix.bsg.workinghours4b.gui.views.events.base.BasePaidIntervalEventView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView

open class WorkingEventView : BasePaidIntervalEventView<BaseEvent>,
    WorkingEventViewInterface, BusinessEventViewInterface {

    companion object {
        const val MAP_ZOOM = 18f

        private const val NOT_SET_VALUE: String = "-"
    }

    /**
     * Location currently shown on the map; null means the event has no location and the map is
     * hidden.
     */
    private var position: LatLng? = null
    /**
     * Null until onMapReady runs, so every call made through it with ?. before then does nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Only read in setEvent, so a change takes effect on the next setEvent; false clears the
     * colour bar.
     */
    var temporalBarVisible: Boolean = true

    private var totalOptions: ToggleOptions? = null

    @get:LayoutRes
    protected open val layoutIDToInflate: Int
        get() = R.layout.media_interval
    private val binding: MediaIntervalBinding

    /**
     * Assigned in setupComponents; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var lazy_mapLocation: LazyViewHolder

    private class LazyMapLocationHolder(
        private val owner: WorkingEventView
    ) : LazyViewHolder() {
        /**
         * Builds a lite-mode MapView, 100 dp tall with 5 dp margins, centred on position at
         * MAP_ZOOM, and adds it to frameLayout.
         */
        override fun onInit(): MapView {
            // Fall back to a default position when none has been set yet
            if (owner.position == null) {
                owner.position = LatLng(43.93964, 10.90147)
            }
            val position = owner.position!!
            val cameraPosition = CameraPosition.fromLatLngZoom(position, MAP_ZOOM)
            val mapOptions = GoogleMapOptions()
                .compassEnabled(false)
                .mapToolbarEnabled(false)
                .camera(cameraPosition)
                .liteMode(true)
            val mapView = MapView(owner.context, mapOptions)
            val height = DialogHelper.dpToPx(100)
            val margin = DialogHelper.dpToPx(5)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height
            )
            params.setMargins(margin, margin, margin, margin)
            // Starts hidden; setMapLocation or onMapReady decides when it shows.
            mapView.visibility = View.GONE
            owner.binding.frameLayout.addView(mapView, params)

            // A MapView must receive onCreate before it can render; null means there is no saved
            // state to restore.
            mapView.onCreate(null)
            mapView.getMapAsync { owner.onMapReady(it) }

            return mapView
        }
    }

    override fun getView(): View = this

    /**
     * Also passes the flag to the working interval view, which the base class does not know about.
     */
    override fun setShowHourlyCosts(showHourlyCosts: Boolean) {
        super.setShowHourlyCosts(showHourlyCosts)
        binding.workingIntervalView.showHourlyCosts = showHourlyCosts
    }

    override val intervalView: IntervalView?
        get() = null

    override val dateIntervalFieldView: DateIntervalFieldView
        get() = binding.viewDateInterval

    override val expandNoteView: ImageButton?
        get() = binding.actionButton

    override val lblNote: TextView?
        get() = binding.titleText

    override val paidIndicatorView: PaidIndicatorView
        get() = binding.paidIndicatorView

    override val iconColorView: IconColorView
        get() = binding.viewIconColor

    override val hourlyCostLabel: TextView?
        get() = null

    override val durationLabel: TextView?
        get() = null

    override val earningLabel: TextView?
        get() = null

    override val earningValueLabel: TextView?
        get() = null

    override val jobView: EventJobView
        get() = binding.viewEventJob

    override val eventTagsGroup: ChipGroup
        get() = binding.eventTagsGroup

    override fun getPaidIndicator(): PaidIndicatorView = paidIndicatorView

    override val mediaManagerView: MediaManagerView
        get() = binding.mediaManagerView

    /**
     * INVISIBLE keeps the date field's space in the layout, unlike setDateIntervalVisible, which
     * uses GONE and collapses it.
     */
    override fun setDaysOfMonthVisible(value: Boolean) {
        if (value) {
            binding.viewDateInterval.visibility = FrameLayout.VISIBLE
        } else {
            binding.viewDateInterval.visibility = FrameLayout.INVISIBLE
        }
    }

    override fun setDateIntervalVisible(value: Boolean) {
        binding.containerDateIntervalExtras.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setJobDetailsVisible(value: Boolean) {
        this.setJobVisible(value)
    }

    /**
     * Reads the include-total preference once, keeps it in totalOptions and passes it to the
     * interval view.
     */
    override fun setupComponents() {
        super.setupComponents()
        val options = WorkingIntervalPreferences.getIncludeTotalOptions(context)
        totalOptions = options
        binding.workingIntervalView.setTotalOptions(options)
        setupMapLocationComponents()
    }

    private fun setupMapLocationComponents() {
        lazy_mapLocation = LazyMapLocationHolder(this)
    }

    override fun setEvent(event: BaseEvent) {
        super.setEvent(event)

        binding.workingIntervalView.setWorkingInterval(event.interval)

        // An event whose icon carries a location moves the map there, creating the map on first
        // use.
        event.calendarEvent?.icon?.let {
            setMapLocation(it.latLng)
        } ?: run {
            position = null
            // Here lazyView is read and null-checked, so an event without a location can arrive
            // before any map exists.
            val mapView = lazy_mapLocation.lazyView as MapView?
            if (mapView != null) {
                mapView.visibility = View.GONE
            }
        }

        if (temporalBarVisible) {
            binding.colorView.setColors(EventShortcutUi.buildChartSlices(event))
        } else {
            binding.colorView.setColors(null)
        }
    }

    /**
     * Finishes setup once the map is available and replays any location set while googleMap was
     * still null.
     */
    private fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // Initializes the maps library before setMapLocation below makes a marker through
        // BitmapDescriptorFactory.
        MapsInitializer.initialize(context)
        // The light map style goes with the light (day) theme.
        if (DeviceInfo.isNewStyle()) {
            googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    context, R.raw.google_map_light_style))
        }
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        if (position != null) {
            setMapLocation(position!!)
        }
        // The view already exists at this point, because this callback comes from it.
        val mapView = lazy_mapLocation.view as MapView
        mapView.visibility = if (position != null) View.VISIBLE else View.GONE

        // A long click copies the current coordinates to the clipboard
        googleMap.setOnMapLongClickListener { lng ->
            if (position != null) {
                // Uses the LatLng.toString format as the copied and displayed text.
                val coordinates = position!!.toString()
                PendingIntentFlags.copyToClipboard("", coordinates, context)
                Toast.makeText(context, context.getString(R.string.coordinates_copied) + " " + coordinates, Toast.LENGTH_LONG)
                    .show()
            }
        }

    }

    // This method does not update the location model field
    private fun setMapLocation(value: LatLng) {
        // Reading view forces the map to be created on the first call. If googleMap is still null,
        // the marker and camera steps are skipped, and onMapReady repeats them.
        position = value
        val mapView = lazy_mapLocation.view as MapView
        mapView.visibility = View.VISIBLE
        setMapMarker(value)
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(value, MAP_ZOOM))
    }

    private fun setMapMarker(lng: LatLng) {
        // Clearing first keeps one marker on the map, for the latest location only.
        googleMap?.clear()
        googleMap?.addMarker(
            MarkerOptions()
                .position(lng)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
        )
    }

    /**
     * The binding is inflated before setupComponents because setupComponents uses binding and
     * lazy_mapLocation. The same order holds in every constructor.
     */
    constructor(context: Context) : super(context) {
        binding = MediaIntervalBinding.inflate(LayoutInflater.from(getContext()), this, true)
        temporalBarVisible = true
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        binding = MediaIntervalBinding.inflate(LayoutInflater.from(getContext()), this, true)
        temporalBarVisible = true
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = MediaIntervalBinding.inflate(LayoutInflater.from(getContext()), this, true)
        temporalBarVisible = true
        setupComponents()
    }
}
