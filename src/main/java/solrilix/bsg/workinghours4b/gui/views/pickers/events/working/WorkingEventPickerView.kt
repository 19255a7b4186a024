/*
 * A composite Android view for editing a working event. It inflates its layout and wires child
 * widgets for the working interval, note, icon, paid switch, tags, media and an optional map
 * location. Each getEvent call reads their current state back into a new WorkingEvent. setEvent
 * and the businessEventExtras setter push an event's fields into those children, and most
 * interface methods delegate to the working interval picker. The map is created lazily in lite
 * mode, and the chosen coordinates stay in a field so they can be drawn whenever the map becomes
 * ready.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events.working

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.billing.PremiumManager
import app.events4.BusinessEventExtras
import app.events4.EventID
import callbacks.BooleanCallback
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
import com.kyleduo.switchbutton.SwitchButton
import app.location.BusinessLocation
import app.events2.OneArgEventDispatcher
import app.event.extras.EventExtras
import app.event.extras.EventExtras2
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.MapLocationPickerDialog
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView
import solrilix.bsg.workinghours4b.gui.views.pickers.events.NotePickerView
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerInterface
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.finish.WorkingIntervalPickerView
import app.helpers.AppIcons
import app.helpers.LocationHelper
import app.imagecrop.ImageCropContractOptions
import app.interval2.WorkingInterval
import app.lazy.LazyViewHolder
import app.menu.options.WorkingEventOptions
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import app.ui.picker.ItemPickerDialog
import app.event.BusinessEvent
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import app.tags.TagConfig
import tint.DrawableTint
import app.ui.util.DeviceInfo
import app.ui.util.DialogHelper
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.interval2.TimeInterval

class WorkingEventPickerView : RelativeLayout, WorkingEventPickerInterface
{
    private lateinit var imgView_icon_vwep: ImageView
    private lateinit var workingIntervalPicker_vwep: WorkingIntervalPickerView
    private lateinit var notePicker_vwep: NotePickerView
    private lateinit var container_paid_components_vwep: View
    private lateinit var switch_paid_vwep: SwitchButton
    private lateinit var container_mapLocation: FrameLayout
    private lateinit var container_locationOuter: RelativeLayout
    private lateinit var container_mapLocationTitle: LinearLayout
    private lateinit var switch_location: SwitchButton
    private lateinit var tagsFieldView: TagsFieldView
    // Stays null until the getMapAsync callback in setupMapLocation reaches onMapReady. Until then
    // setMapLocation only shows the view and draws no marker.
    private var googleMap: GoogleMap? = null

    // Only setEventExtras or the icon picker assign this. getEventExtras and the
    // businessEventExtras getter both read it, so one of those must run before either getter is
    // used.
    private lateinit var recordIcon: DrawableTint
    // The last coordinates chosen by any route: a saved event, the device position or the picker
    // dialog. The value is kept even while the location switch is off; the businessEventExtras
    // getter drops it in that case.
    private var location: LatLng? = null
    // Resolved once in setupComponents from the colorHeader1 theme attribute. Every icon drawable
    // built in this class is tinted with it.
    private var iconThemeTint: Int = 0

    private var onLocationSwitchChanged: BooleanCallback? = null

    lateinit var mediaManagerView: MediaManagerView
        private set

    private lateinit var lazy_mapLocation: LazyViewHolder
    // Assigned directly here, so the child views do not get this default. Only setOptions copies
    // options onto the interval picker and the paid container.
    private var options: WorkingEventOptions = WorkingEventOptions()

    override fun getOnLocationSwitchChanged(): BooleanCallback? = onLocationSwitchChanged

    override fun setOnLocationSwitchChanged(callback: BooleanCallback?)
    {
        onLocationSwitchChanged = callback
    }

    override fun getLazy_mapLocation(): LazyViewHolder = lazy_mapLocation

    override fun getOptions(): WorkingEventOptions = options

    override fun setOptions(options: WorkingEventOptions)
    {
        this.options = options
        // This touches child views, so it may only be called after setupComponents. The default
        // initializer writes the field directly.
        workingIntervalPicker_vwep.options = options
        // When the indicator is off, the paid switch is hidden. isPaid then reports false whatever
        // the switch holds.
        container_paid_components_vwep.visibility = if (options.paidUnpaidIndicator) VISIBLE else GONE
    }

    // Each read builds a new event from the current widget state. It does not return the event
    // that was set.
    override fun getEvent(): BaseEvent?
    {
        // The extras come from the businessEventExtras getter, so they are rebuilt here too. The
        // ID is null when no tags are selected.
        val value = WorkingEvent(
            workingIntervalPicker_vwep.getInterval(),
            businessEventExtras,
            isPaid,
            mediaManagerView.getVisibleMedia(false),
            extractID()
        )

        return value
    }

    override fun setEvent(value: BaseEvent?)
    {
        // A null event leaves the interval and the tags as they are. The extras, the paid switch
        // and the media are still reset.
        value?.interval?.also { timeInterval ->
            workingIntervalPicker_vwep.insertWorkingInterval(timeInterval)
        }
        // Any extras that are not BusinessEventExtras become null. The setter then restores the
        // default icon, clears the note and turns the location switch off.
        businessEventExtras = value?.eventExtras as? BusinessEventExtras
        // The switch is set even when the paid indicator is hidden, and isPaid ignores it in that
        // case.
        switch_paid_vwep.setCheckedImmediately(value?.isPaid ?: false)
        value?.details?.tags?.toList()?.also { tags ->
            tagsFieldView.selectedTags = tags
        }
        mediaManagerView.event = value
    }

    // Builds a new EventExtras from the current icon colour and note each time. It carries no
    // location.
    override fun getEventExtras(): EventExtras2? = EventExtras(recordIcon.colorId, notePicker_vwep.note)

    override fun setEventExtras(value: EventExtras2?)
    {
        // A non-null value looks up its icon in the catalog by imageId. Null falls back to the
        // catalog's default icon and clears the note.
        if (value != null)
        {
            notePicker_vwep.note = value.note
            recordIcon = AppIcons.instance.catalog.getIcon(value.imageId)
            imgView_icon_vwep.setImageDrawable( recordIcon.createDrawableWithTint(context, iconThemeTint) )
        }
        else
        {
            notePicker_vwep.note = ""
            recordIcon = AppIcons.instance.catalog.defaultIcon
            imgView_icon_vwep.setImageDrawable( recordIcon.createDrawableWithTint(context, iconThemeTint) )
        }
    }

    var businessEventExtras: BusinessEventExtras?
        get()
        {
            // Coordinates are attached only while the location switch is on and a location exists.
            // Otherwise the extras carry no location.
            val pLocation = if (switch_location.isChecked) {
                location?.let {
                    BusinessLocation(it, "")
                }
            } else null

            return BusinessEventExtras(recordIcon.colorId, notePicker_vwep.note, 0, pLocation)
        }
        set(value)
        {
            // setEventExtras applies the note and icon first, then the location is applied.
            setEventExtras(value)
            // setEventExtras has already refreshed the icon drawable at this point, so only the
            // switch and map remain to update.
            seEventLocation( value?.icon )
        }

    override fun getPickerOvertimeHours(): LazyViewHolder = workingIntervalPicker_vwep.getPickerOvertimeHours()

    override fun getPickerEarlyEntryHours(): LazyViewHolder = workingIntervalPicker_vwep.getPickerEarlyEntryHours()

    override fun getPickerNormalHours(): DoubleDayPaidIntervalPickerInterface = workingIntervalPicker_vwep.getPickerNormalHours()

    override fun getPickerRelativeRootView(): RelativeLayout = this

    override fun getPickerRootView(): View = this

    override fun getRealStart(): LocalTime? = workingIntervalPicker_vwep.getRealStart()

    override fun getRealEnd(): LocalTime? = workingIntervalPicker_vwep.getRealEnd()

    override fun getDate(): LocalDate = workingIntervalPicker_vwep.getDate()

    override fun setDate(date: LocalDate)
    {
        workingIntervalPicker_vwep.setDate(date)
    }

    override fun insertWorkingInterval(workingInterval: TimeInterval)
    {
        workingIntervalPicker_vwep.insertWorkingInterval(workingInterval)
    }

    override fun getDaysSpanInterval(): Int = workingIntervalPicker_vwep.getDaysSpanInterval()

    override fun getInterval(): WorkingInterval = workingIntervalPicker_vwep.getInterval()

    override fun getOnEarlyEntryCheckChange(): BooleanCallback? = workingIntervalPicker_vwep.getOnEarlyEntryCheckChange()

    override fun setOnEarlyEntryCheckChange(listener: BooleanCallback?)
    {
        workingIntervalPicker_vwep.setOnEarlyEntryCheckChange(listener)
    }

    override fun getOnPauseCheckChange(): BooleanCallback? = workingIntervalPicker_vwep.getOnPauseCheckChange()

    override fun setOnPauseCheckChange(listener: BooleanCallback?)
    {
        workingIntervalPicker_vwep.setOnPauseCheckChange(listener)
    }

    override fun getOnOvertimeCheckChange(): BooleanCallback? = workingIntervalPicker_vwep.getOnOvertimeCheckChange()

    override fun setOnOvertimeCheckChange(listener: BooleanCallback?)
    {
        workingIntervalPicker_vwep.setOnOvertimeCheckChange(listener)
    }

    override fun getOnOvertimePauseCheckChange(): BooleanCallback? = workingIntervalPicker_vwep.getOnOvertimePauseCheckChange()

    override fun setOnOvertimePauseCheckChange(listener: BooleanCallback?)
    {
        workingIntervalPicker_vwep.setOnOvertimePauseCheckChange(listener)
    }

    override fun getOnRealStartChanged(): OneArgEventDispatcher<LocalTime> = workingIntervalPicker_vwep.getOnRealStartChanged()

    override fun getOnRealEndChanged(): OneArgEventDispatcher<LocalTime> = workingIntervalPicker_vwep.getOnRealEndChanged()

    // For example, paidUnpaidIndicator false with the switch checked still yields false.
    private val isPaid: Boolean
        get() = if (options.paidUnpaidIndicator) {
            switch_paid_vwep.isChecked
        }
        else {
            false
        }

    var imagePicker: ActivityResultLauncher<String>? = null
        set(value)
        {
            field = value
            // The launcher is forwarded only after findComponents has bound mediaManagerView.
            // setupComponents also pushes the image picker and camera launchers once at
            // construction.
            if (this::mediaManagerView.isInitialized)
                mediaManagerView.setImagePicker(field)
        }

    var takePictureLauncher: ActivityResultLauncher<Uri>? = null
        set(value)
        {
            field = value
            if (this::mediaManagerView.isInitialized)
                mediaManagerView.setTakePictureLauncher(field)
        }

    var scannerLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
        set(value)
        {
            field = value
            if (this::mediaManagerView.isInitialized)
                mediaManagerView.setScannerLauncher(field)
        }

    var cropImageLauncher: ActivityResultLauncher<ImageCropContractOptions>? = null
        set(value)
        {
            field = value
            if (this::mediaManagerView.isInitialized)
                mediaManagerView.setCropImageLauncher(field)
        }

    var allTagsConfig: Map<String, TagConfig>
        get() = tagsFieldView.allTagConfigs
        set(value)
        {
            tagsFieldView.allTagConfigs = value
        }

    // The icon and location dialogs do nothing while this is null.
    var fragmentManager: FragmentManager? = null
        private set

    override fun setPickerFragmentManager(fragmentManager: FragmentManager?)
    {
        this.fragmentManager = fragmentManager
        // Passes the same manager to every child that opens its own dialogs, so all of them are
        // enabled or disabled together.
        workingIntervalPicker_vwep.setPickerFragmentManager(fragmentManager)
        tagsFieldView.fragmentManager = fragmentManager
        mediaManagerView.fragmentManager = fragmentManager
    }

    // Non-null while an icon dialog is open. Further taps on the icon are ignored until the pick
    // callback clears it.
    private var imagePickerDialog: ItemPickerDialog? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        // All four constructors run the same setup, so the child views exist whichever constructor
        // the inflater or the code uses.
        setupComponents()
    }
    constructor(context: Context) : super(context)
    {
        setupComponents()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        setupComponents()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    {
        setupComponents()
    }

    // Returns null both for null tags and for an empty list. Only a non-empty selection produces
    // an EventID.
    private fun extractID(): EventID?
    {
        tagsFieldView.selectedTags?.also {
            if (it.isNotEmpty())
                return EventID.create( tagsFieldView.selectedTags )
        }
        return null
    }

    private fun findComponents()
    {
        imgView_icon_vwep = findViewById(R.id.imgView_icon_vwep)
        workingIntervalPicker_vwep = findViewById(R.id.workingIntervalPicker_vwep)
        notePicker_vwep = findViewById(R.id.notePicker_vwep)
        container_paid_components_vwep = findViewById(R.id.container_paid_components_vwep)
        switch_paid_vwep = findViewById(R.id.switch_paid_vwep)
        container_mapLocation = findViewById(R.id.container_mapLocation)
        container_locationOuter = findViewById(R.id.container_locationOuter)
        container_mapLocationTitle = findViewById(R.id.container_mapLocationTitle)
        switch_location = findViewById(R.id.switch_location)
        tagsFieldView = findViewById(R.id.tagsFieldView)
        mediaManagerView = findViewById(R.id.mediaManagerView)
    }

    // Called once the lite-mode MapView has its map. Work that ran earlier is caught up here.
    private fun onMapReady(googleMap: GoogleMap)
    {
        this.googleMap = googleMap

        MapsInitializer.initialize(context)

        // The raw style is applied only in night mode. Day mode keeps the default map look.
        if (DeviceInfo.isNightMode)
        {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.business_maps_style))
        }

        googleMap.uiSettings.isMyLocationButtonEnabled = false
        // A tap opens the picker preset with the current coordinates, which may be null.
        googleMap.setOnMapClickListener {
            pickLocation(location)
        }

        // If a location was set before the map was ready, setMapLocation could not draw it then.
        // It is drawn here instead.
        location?.also {
            setMapLocation(it)
        }
    }

    private fun pickLocation( lng: LatLng? )
    {
        // Without a fragment manager the picker never opens and the location stays as it was.
        fragmentManager?.also { manager ->

            val dialog = MapLocationPickerDialog().apply {
                presetLocation = lng
                onLocationPicked = fun(it: MapLocationPickerDialog.MapLocationResult) {
                    location = it.latLng
                    // The map update is posted so it runs on the view's message queue after the
                    // callback returns. The location field is already set synchronously.
                    post {
                        setMapLocation(it.latLng)
                    }
                    // This uses the event-firing setter. The switch listener then sees a non-null
                    // location, shows the map and reports true to onLocationSwitchChanged.
                    switch_location.setCheckedImmediately( true )
                }
            }
            dialog.show(manager, "PickLocationFromWorkingEventPickerView")
        }
    }

    private fun seEventLocation(eventLocation: BusinessLocation?)
    {
        if (eventLocation != null)
        {
            // The NoEvent variant skips the switch listener. Loading a saved event therefore asks
            // for no permission, fetches no current position and does not invoke
            // onLocationSwitchChanged; the map is updated directly below.
            switch_location.setCheckedImmediatelyNoEvent(true)
            location = eventLocation.latLng
            setMapLocation(eventLocation.latLng)
        }
        else
        {
            // Turning the switch off through the event-firing setter makes the listener hide the
            // map and report false.
            switch_location.setCheckedImmediately( false )
        }
    }

    private fun setMapLocation(lng: LatLng)
    {
        (lazy_mapLocation.view as MapView).visibility = VISIBLE
        googleMap?.apply {
            // Clearing first keeps only one marker. Hue 0 is the red default marker, and zoom 18
            // matches the initial camera.
            clear()
            addMarker(
                MarkerOptions()
                    .position(lng)
                    .icon(BitmapDescriptorFactory.defaultMarker(0f))
            )
            moveCamera(
                CameraUpdateFactory.newLatLngZoom(lng, 18f)
            )
        }
    }

    private fun setupComponents()
    {
        // The layout must be inflated into this view before findComponents, or every findViewById
        // would return null.
        inflate(context, R.layout.working_event_picker_view, this)

        findComponents()

        iconThemeTint = DialogHelper.resolveAttributeData(context, R.attr.colorHeader1)

        // The icon click handler and the map setup are both installed before any caller can set an
        // event.
        setupIconChooseComponents()
        setupMapLocation()

        // The tags field is shown only when PremiumManager.hasMultipleJobs() returns true.
        tagsFieldView.visibility = if (!PremiumManager.hasMultipleJobs()) GONE else VISIBLE

        mediaManagerView.setImagePicker(imagePicker)
        mediaManagerView.setTakePictureLauncher(takePictureLauncher)
        mediaManagerView.fragmentManager = fragmentManager
    }

    private fun setupIconChooseComponents()
    {
        imgView_icon_vwep.setOnClickListener {
            // Both conditions are needed: without a manager the dialog cannot be shown, and a
            // dialog that is still open blocks a second one.
            if (fragmentManager != null && imagePickerDialog == null)
            {
                imagePickerDialog = ItemPickerDialog()
                val args = ItemPickerDialog.PickerArgs(
                    AppIcons.instance.catalog.allIcons,
                    recordIcon,
                    ItemPickerDialog.OnIconPickedListener { d: DrawableTint? ->
                        d?.also {
                            recordIcon = it
                            imgView_icon_vwep.setImageDrawable( recordIcon.createDrawableWithTint(context, iconThemeTint) )
                        }
                        imagePickerDialog = null
                    },
                    iconThemeTint
                )
                // The local fragmentManager was checked above, but this passes the mutable
                // property, which is read again at this point.
                imagePickerDialog!!.showWithArgs(args, fragmentManager, "pick new icon from working event picker view")
            }
        }
    }

    private fun setupMapLocation()
    {
        // onInit runs only when view is first read, so the MapView and its map connection are
        // created only once a location is shown.
        lazy_mapLocation = object : LazyViewHolder()
        {
            override fun onInit(): MapView
            {
                // Initial camera position until a location is set
                val position = CameraPosition.fromLatLngZoom(LatLng(43.93964, 10.90147), 18f)
                val options = GoogleMapOptions()
                    .compassEnabled(false)
                    .mapToolbarEnabled(false)
                    .camera(position)
                    .liteMode(true)

                val googleMapView = MapView(this@WorkingEventPickerView.context, options)
                    .also {
                        // onCreate is called with no saved state. The MapView needs it before
                        // getMapAsync can deliver a map.
                        it.onCreate(null)
                        it.getMapAsync { googleMap ->
                            this@WorkingEventPickerView.onMapReady(googleMap)
                        }
                    }

                val mapHeight = DialogHelper.dpToPx(150)
                val mapMargin = DialogHelper.dpToPx(5)

                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mapHeight)
                    .apply {
                        setMargins(mapMargin, mapMargin, mapMargin, mapMargin)
                    }

                // The map is added hidden, and setMapLocation or the switch listener makes it
                // visible once there is a location to show.
                googleMapView.visibility = GONE

                container_mapLocation.addView(googleMapView, layoutParams)

                return googleMapView
            }
        }

        // Turning the switch on uses the stored location when one exists. Otherwise it tries the
        // device position, and if that is not permitted it falls back to the picker.
        switch_location.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked)
            {
                location?.also {
                    (lazy_mapLocation.view as MapView).visibility = VISIBLE
                    setMapLocation(it)
                } ?: run {

                    // A false result opens the picker without a preset and turns the switch back
                    // off.
                    if (LocationHelper.requestLocationPermission(context, null))
                    {
                        // The callback result and the value returned here both update the location
                        // and the map, so a position delivered either way is shown.
                        val eventLocation = LocationHelper.getCurrentLatLng(context, findViewTreeLifecycleOwner()?.lifecycle) {
                            location = it
                            setMapLocation(it)
                        }

                        eventLocation?.also {
                            location = it
                            setMapLocation(it)
                        }
                    }
                    else
                    {
                        pickLocation(null)
                        switch_location.setCheckedImmediately( false )
                        return@setOnCheckedChangeListener
                    }
                }
            }
            else
            {
                (lazy_mapLocation.lazyView as MapView?)?.visibility = GONE
            }

            // Runs for both states, after the map visibility has been updated. A missing permission
            // turns the switch back off above, and that change reports false itself.
            onLocationSwitchChanged?.invoke(isChecked)
        }
    }

    override fun clearErrors()
    {
        workingIntervalPicker_vwep.clearErrors()
    }

    fun clearTemporalCache(businessEvent: BusinessEvent?)
    {
        // The event given here is passed on to the media manager's pending-work cleanup unchanged.
        mediaManagerView.finishResidualActionsAsync(businessEvent)
    }

    override fun findErrors(): Boolean
    {
        // Both validation checks cover only the working interval. The note, tags, location and
        // media are not validated here.
        return workingIntervalPicker_vwep.findErrors()
    }

    override fun isValid(): Boolean
    {
        return workingIntervalPicker_vwep.isValid()
    }

    fun onPhotoUriTaken(success: Boolean)
    {
        // Activity results from the launchers are routed here by the host and forwarded to the
        // media manager.
        mediaManagerView.onPhotoUriTaken(success)
    }

    fun onPhotoUriPicked(uri: Uri?)
    {
        mediaManagerView.onPhotoUriPicked(uri)
    }

    fun onScanDocumentUriTaken(result: GmsDocumentScanningResult)
    {
        mediaManagerView.onScanDocumentUriTaken(result)
    }
}
