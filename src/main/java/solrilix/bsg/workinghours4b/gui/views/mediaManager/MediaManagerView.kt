/*
 * Shows an event's media as a five-column grid and lets the user add images from the picker, the
 * camera or the document scanner, each optionally passing through a crop step. Added, deleted and
 * renamed media are kept locally in tempFiles, markedForDeletion and fileRenames; the grid is
 * always rebuilt from getVisibleMedia, which merges the event's stored items with those pending
 * changes. The host must inject the activity-result launchers through the setters and pass results
 * back through onPhotoUriPicked, onPhotoUriTaken and onScanDocumentUriTaken. saveImage compresses
 * each picked image to WebP and appends it to tempFiles. Nothing is uploaded or persisted until
 * finishResidualActionsAsync runs.
 */
package solrilix.bsg.workinghours4b.gui.views.mediaManager

import app.ui.util.DialogHelper
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import app.imagecrop.ImageCropContractOptions
import com.canhub.cropper.CropImageOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import databinding.ViewMediaManagerBinding
import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DialogFinishListener
import app.event.BusinessEvent as Event
import app.files2.UriFileCopier
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ShowMediaItemDialog
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import managers.MediaFilesManager
import app.helpers.PermissionHelper as PermissionManager
import app.media.MediaItem as EventMedia
import app.billing.PremiumManager
import app.database.FirebaseDatabaseManager as EventRepository
import app.collection.isNotNullOrEmpty
import app.helpers.MediaSyncManager
import java.io.File

class MediaManagerView :
    LinearLayout
{
    companion object

    // Property initializers such as this one and adapter run before each constructor body, so
    // setupComponents can already use them.
    private val binding = ViewMediaManagerBinding.inflate(LayoutInflater.from(context), this, true)

    // Media created in this session by saveImage. It is merged into every list with the event's
    // items, and it is not cleared when the event changes.
    private val tempFiles = mutableListOf<EventMedia>()
    // Ids of media the user removed. Marked items are hidden from the grid and then deleted from
    // storage and the repository in finishResidualActions.
    private val markedForDeletion = mutableSetOf<String>()
    // Maps a media id to the name the user typed. getVisibleMedia copies it into each item's name.
    private val fileRenames = mutableMapOf<String, String>()

    // Pending renames belong to one event, so they are cleared here. Marked deletions and temp
    // files are kept.
    var event: Event? = null
        set(value) {
            field = value
            fileRenames.clear()
            reloadImages()
        }

    // Hides only the add and camera buttons. The scan button stays visible.
    var canPick: Boolean = true
        set(value) {
            field = value
            binding.btnAdd.visibility = if(value) View.VISIBLE else View.GONE
            binding.btnTakePicture.visibility = if(value) View.VISIBLE else View.GONE
        }
    var canDelete: Boolean = true
    var canZoom: Boolean = true
    var canChangeName: Boolean = true

    // Required when a zoomable item is tapped, because it is force-unwrapped there. The paywall is
    // simply skipped while it is null.
    var fragmentManager: FragmentManager? = null

    var showNoImageSelected: Boolean = true
        set(value) {
            field = value
            reloadImages()
        }
    // Besides showing or hiding the bar, this flag decides in onItemClick whether a missing file
    // is only marked or removed from the event at once.
    var showTopBar: Boolean = true
        set(value) {
            field = value
            binding.containerTopBar.visibility = if(value) View.VISIBLE else View.GONE
        }
    private val adapter = MediaManagerAdapter()
    // The image waiting to be cropped or saved. It is set by the camera and picker paths and read
    // by onPhotoUriTaken.
    private var uriPictureTaken: Uri? = null
    // Called on the main thread after each image is appended to tempFiles.
    var onMediaAdded: (() -> Unit)? = null


    // Counts only media not marked for deletion, so removing an item frees a slot. When over the
    // limit, a non-subscriber sees the paywall, and closing it schedules a delayed sync. The
    // return value reflects the limit check made before the paywall was shown.
    private fun checkCanTakeOtherPhoto(): Boolean
    {
        val canTake = MediaFilesManager.isWithinLimit(getVisibleMedia(true).size)
        if( !canTake ){
            Toast.makeText(context, R.string.event__error_reached_max_images, Toast.LENGTH_SHORT).show()

            val dm = PremiumManager
            if( !dm.hasPremiumMediaSubscription() ){
                fragmentManager?.let {
                    dm.showMediaPaywall(
                        it,
                        object : DialogFinishListener {
                            override fun onDialogFinish(result: DebouncedDialog.ButtonType)
                            {
                                MediaSyncManager.startSyncThreadDelayed(10L)
                                println(result)
                            }
                        }
                    )
                }
            }
        }
        return canTake
    }

    private var cropImageLauncher: ActivityResultLauncher<ImageCropContractOptions>? = null

    private var scannerLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    private var takePictureLauncher: ActivityResultLauncher<Uri>? = null
    private var imagePicker: ActivityResultLauncher<String>? = null

    // The crop output URI is the input URI, so the cropped result overwrites the source image.
    // Nothing happens while no crop launcher is set.
    private fun cropPicture(uri: Uri)
    {
        val options = ImageCropContractOptions(
            uri,
            CropImageOptions(
                imageSourceIncludeGallery = true,
                imageSourceIncludeCamera = true,
                customOutputUri = uri
            )
        )

        cropImageLauncher?.launch(options)
    }

    private fun dismissProgressbar()
    {
        post {
            binding.progressBar.visibility = View.GONE
        }
    }

    // Deletes nothing itself. It returns the union of marked names found in internal and external
    // storage, and finishResidualActions passes that union to deleteStorageFiles.
    fun deleteMarkedFiles(): Iterable<String>
    {
        val sdkManager = MediaFilesManager
        val fileNamesToDeleteInternal = sdkManager.findExistingFileNames(markedForDeletion, true)
        val fileNamesToDeleteExternal = sdkManager.findExistingFileNames(markedForDeletion, false)
        val all = mutableSetOf<String>().apply {
            addAll(fileNamesToDeleteInternal)
            addAll(fileNamesToDeleteExternal)
        }

        return all
    }

    // Order matters: getVisibleMedia first updates the index, deletion flag and name of each item
    // in place. Only then are files uploaded and storage deleted, missing event keys filled in,
    // and the items saved. Finally the marked items are removed from the repository.
    private suspend fun finishResidualActions(event: Event?)
    {
        val mediaItems = getVisibleMedia(true)
        val markedForDeletion = deleteMarkedFiles()
        MediaFilesManager.run {
            val temporaryFileNames = collectTmpFileNames()
            uploadMediaFiles(mediaItems, temporaryFileNames, false)
            deleteStorageFiles(markedForDeletion.toList())
        }

        if( mediaItems.isNotNullOrEmpty() ){
            mediaItems.forEach{
                if( it.eventKey == null ) {
                    it.eventKey = event?.id
                }
            }
        }

        EventRepository.run{
            saveMediaItems(mediaItems)
            deleteItems(getMarkedForDelete())
        }
    }

    // Subscribers never get this error. For everyone else, a null path or a file absent from disk
    // counts as missing.
    private fun isFileOfflineNotFound(path: String?): Boolean
    {
        val isPremium = PremiumManager.hasPremiumMediaSubscription()
        if( isPremium ) {
            return false
        }

        val isNotFound = if(path == null) {
            true
        }
        else {
            !File(path).exists()
        }

        return isNotFound
    }

    private fun onAddButtonTap(view: View)
    {
        if(checkCanTakeOtherPhoto()) {
            imagePicker?.launch("image/*")
        }
    }

    private fun onItemClick(position: Int, view: View)
    {
        // Only adapter entries of the view's own MediaItem type react to taps.
        val item = adapter.getItemAt(position) as? MediaItem ?: return
        if(isFileOfflineNotFound(item.path))
        {
            // Inside the top-bar editor, the missing item is only marked, so removal waits for
            // finishResidualActions. Without the top bar it is removed from the event and written
            // back immediately, which needs a non-null event.
            DialogHelper.showDialogFromRes(context, R.string.err__default, R.string.err__file_offline_not_found){
                if( showTopBar ){
                    markedForDeletion.add(item.fileKey)
                    post {
                        reloadImages()
                    }
                } else {
                    event!!.removeMedia(item.fileKey)
                    EventRepository.updateEventSelf(event!!)
                }
            }
            return
        }

        if(canZoom) {
            val dialog = ShowMediaItemDialog()

            dialog.canDelete = canDelete
            // A pending rename takes priority over the stored name, so reopening the dialog shows
            // what the user last typed.
            val newFileName = fileRenames.getOrElse(item.fileKey){ item.fileName ?: "" }
            dialog.show("",
                item.path,
                newFileName,
                item.mime ?: "",
                canChangeName,
                fragmentManager!!,
            ){ fileName: String, deleted: Boolean ->
                if (deleted) {
                    markedForDeletion.add(item.fileKey)
                    post {
                        reloadImages()
                    }
                } else {
                    fileRenames[item.fileKey] = fileName
                }
            }
        }
    }

    private fun onScanDocumentButtonTap(view: View)
    {
        // Limits the scan to one camera-captured page. Only the first page's JPEG is used later,
        // in onScanDocumentUriTaken.
        val options = GmsDocumentScannerOptions.Builder()
            .setGalleryImportAllowed(false)
            .setPageLimit(1)
            .setResultFormats(
                GmsDocumentScannerOptions.RESULT_FORMAT_JPEG,
                GmsDocumentScannerOptions.RESULT_FORMAT_PDF
            )
            .setScannerMode(GmsDocumentScannerOptions.SCANNER_MODE_FULL)
            .build()
        val scanner = GmsDocumentScanning.getClient(options)
        // The cast throws if the view was inflated with a non-Activity context.
        val ac = context as Activity
        scanner.getStartScanIntent(ac)
            .addOnSuccessListener { intentSender: IntentSender ->
                scannerLauncher?.launch(IntentSenderRequest.Builder(intentSender).build())
            }
            .addOnFailureListener {
                Toast.makeText(context, R.string.err__default, Toast.LENGTH_SHORT).show()
            }
    }

    private fun onTakePictureButtonTap(view: View)
    {
        if( checkCanTakeOtherPhoto() ){
            val ac = context as Activity
            // Proceeds only when the helper reports permission. Otherwise the user must tap again
            // after granting it.
            if (PermissionManager.requestCameraPermission( ac )) {
                MediaFilesManager.run{
                    getRootDirectory(true).mkdirs()
                }

                // The capture always writes to the same temporary file name, so each new photo
                // replaces the previous uncropped one.
                val photoFile = MediaFilesManager.run{
                    getMediaFile("photoTempTaken", true)
                }
                // The authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                val photoUri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    photoFile
                )
                uriPictureTaken = photoUri
                takePictureLauncher?.launch(photoUri)
            }
        }


    }

    // Resolves each item's file location from its pending flag, then replaces the whole adapter
    // list. Because getVisibleMedia also renumbers items in place, every reload rewrites their
    // indexes.
    private fun reloadImages()
    {
        val mediaItems = getVisibleMedia(true)
        val imagePaths = mediaItems.map{
            val filePaths = MediaFilesManager.run{
                getMediaFile(it.fileName, it.isPending)
            }
            MediaItem(filePaths.path, it.id, it.name, it.mime)
        }

        binding.lblNoMediaSelected.visibility = if(imagePaths.isEmpty()) View.VISIBLE else View.GONE
        adapter.setItems(imagePaths)
        adapter.notifyDataSetChanged()
    }

    // Copies the URI into a temp file under the media directory, compresses it to WebP and
    // registers the result as a new media item. Every exception is logged and reported to
    // Crashlytics, and nothing is rethrown.
    private suspend fun saveImage(uri: Uri?, fileName: String?)
    {
        if( uri == null ) {
            return
        }

        try {
            // Without an explicit name, the last segment of the URI path is used, so a URI without
            // a path throws and lands in the outer catch.
            val imageFileName = fileName ?: File(uri.path!!).name
            val cacheImportDir = MediaFilesManager.run{
                getMediaDirectoryName() + "/mediaToCompress/"
            }
            val convertedUriFile = UriFileCopier.copyToFilesDir(
                context,
                uri,
                cacheImportDir,
                "mediaToImport.tmp"
            )

            // The target goes into the directory two levels above the imported copy, named after
            // the image with a .webp suffix.
            val fileTarget = File(convertedUriFile.parentFile?.parentFile!!, "$imageFileName.webp")
            // WEBP_LOSSY only exists from API 30. Older versions use the plain WEBP format.
            val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bitmap.CompressFormat.WEBP_LOSSY
            } else {
                Bitmap.CompressFormat.WEBP
            }
            Compressor.compress(context, convertedUriFile) {
                default(format = format)
                destination(fileTarget)
            }

            try {
                // True only for a subscriber when the storage check reports too little room for
                // the compressed file. That file is then discarded with a toast.
                val canSave = PremiumManager.hasPremiumMediaSubscription() && !MediaFilesManager.hasSpaceFor( fileTarget.length() )
                if( canSave ){
                    fileTarget.delete()
                    withContext(Dispatchers.Main){
                        Toast.makeText(context, R.string.event__error_not_enough_space, Toast.LENGTH_SHORT).show()
                    }
                }
                else
                {
                    // The rank equals the number of visible items, so the new image is placed
                    // after the current ones.
                    val rank = getVisibleMedia(true).size
                    val mediaItem = MediaFilesManager.run {
                        createEventMedia(fileTarget.absolutePath,
                            event!!,
                            rank
                        )
                    }
                    // tempFiles, the adapter and the callback are touched only on the UI thread.
                    post {
                        tempFiles += mediaItem
                        reloadImages()
                        onMediaAdded?.invoke()
                    }
                }
            } catch (ex: Exception) {
                println(ex)
                FirebaseCrashlytics.getInstance().recordException(ex)
                return
            }

            // Reached after both branches. Both working files are removed here, but the inner
            // catch returns before this point and leaves them on disk.
            convertedUriFile.delete()
            fileTarget.delete()
        } catch (ex: Exception) {
            println(ex)
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    private fun setupComponents()
    {
        // Runs once from each constructor. The first reload shows only temp files until an event
        // is set.
        binding.recyclerView.layoutManager = GridLayoutManager(context, 5)
        binding.recyclerView.adapter = adapter

        reloadImages()

        adapter.addOnItemClickListener { position: Int, view: View ->
            onItemClick(position, view)
        }

        binding.btnAdd.setOnClickListener{ view ->
            onAddButtonTap(view)
        }

        binding.btnTakePicture.setOnClickListener{ view ->
            onTakePictureButtonTap(view)
        }

        binding.btnScanDocument.setOnClickListener{ view ->
            onScanDocumentButtonTap(view)
        }
    }

    private fun showProgressbar()
    {
        post {
            binding.progressBar.visibility = View.VISIBLE
        }
    }

    // Uses GlobalScope, so the work is not cancelled with the view and the caller gets no
    // completion signal.
    fun finishResidualActionsAsync(event: Event?)
    {
        GlobalScope.launch {
            finishResidualActions(event)
        }
    }

    // Returns the live set, so changes made by callers affect what the grid hides.
    fun getMarkedForDeletion(): MutableSet<String>
    {
        return markedForDeletion
    }

    fun getCropImageLauncher(): ActivityResultLauncher<ImageCropContractOptions>?
    {
        return cropImageLauncher
    }

    fun setCropImageLauncher(value: ActivityResultLauncher<ImageCropContractOptions>?)
    {
        cropImageLauncher = value
    }

    fun getScannerLauncher(): ActivityResultLauncher<IntentSenderRequest>?
    {
        return scannerLauncher
    }

    fun setScannerLauncher(value: ActivityResultLauncher<IntentSenderRequest>?)
    {
        scannerLauncher = value
    }

    fun getTakePictureLauncher(): ActivityResultLauncher<Uri>?
    {
        return takePictureLauncher
    }

    fun setTakePictureLauncher(value: ActivityResultLauncher<Uri>?)
    {
        takePictureLauncher = value
    }

    fun getImagePicker(): ActivityResultLauncher<String>?
    {
        return imagePicker
    }

    fun setImagePicker(value: ActivityResultLauncher<String>?)
    {
        imagePicker = value
    }

    fun onPhotoUriPicked(uri: Uri?)
    {
        if( uri == null ) {
            return
        }

        // The picked image is copied to a temporary import URI and cropped there. Storing the copy
        // lets onPhotoUriTaken save it afterwards.
        val applicationContext: Context = context
        val uriRet = MediaFilesManager.run{
            createTmpImportUri(applicationContext, uri)
        }
        uriPictureTaken = uriRet
        cropPicture(uriRet)
    }


    // With saveImmediately, the image is saved on a background coroutine under a new media file
    // name. Otherwise it goes to the cropper first.
    fun onPhotoUriTaken(saveImmediately: Boolean)
    {
        val uriPictureTaken = this.uriPictureTaken ?: return
        if( saveImmediately )
        {
            showProgressbar()
            GlobalScope.async {
                val tempFileName = MediaFilesManager.run{
                    createMediaFileName()
                }
                // Uses the local copy, so a uri replaced in the meantime is neither saved nor
                // deleted here.
                saveImage(uriPictureTaken, tempFileName)
                // Removes the source file by the URI's path once saving finishes, whether or not
                // saving succeeded.
                File(uriPictureTaken.path!!).delete()
                // The field is cleared only if no newer URI replaced it while saving.
                if( this@MediaManagerView.uriPictureTaken == uriPictureTaken ) {
                    this@MediaManagerView.uriPictureTaken = null
                }
                dismissProgressbar()
            }
        }
        else
        {
            cropPicture(uriPictureTaken)
        }
    }

    // Returns without work when the scan has no pages.
    fun onScanDocumentUriTaken(result: GmsDocumentScanningResult)
    {
        val resultUris = result.pages
        val imageUri = if( resultUris.isNullOrEmpty() ){
            return
        }
        else{
            resultUris[0].imageUri
        }

        GlobalScope.async {
            showProgressbar()
            saveImage(imageUri, null)
            dismissProgressbar()
        }
    }

    fun getAdapter(): MediaManagerAdapter {
        return adapter
    }
    fun getUriPictureTaken(): Uri? {
        return uriPictureTaken
    }

    // Exposes the live mutable list behind a read-only type.
    fun getTempFiles(): List<EventMedia> {
        return tempFiles
    }

    fun setUriPictureTaken(value: Uri?) {
        uriPictureTaken = value
    }

    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, attr: Int) : super(context, attrs, attr) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, attr1: Int, attr2: Int) : super(context, attrs, attr1, attr2) {
        setupComponents()
    }

    // Gathers event items plus temp files that carry the deletion flag or whose id is marked. For
    // example, items a, b and c with b marked and c flagged return b and c. Items filtered out by
    // getVisibleMedia(true) never get their flag set there, so the id check is what catches them.
    fun getMarkedForDelete(): List<EventMedia>
    {
        val fullList = mutableListOf<EventMedia>()

        val itemList = event?.items
        if( itemList.isNotNullOrEmpty() )
        {
            val paidMediaToDelete = fullList
            paidMediaToDelete.addAll(itemList!!)
        }

        fullList.addAll(tempFiles)
        val marked = fullList.filter { it.isDeleted || markedForDeletion.contains(it.id) }
        val markedList = marked.toList()
        return markedList
    }




    // Builds the list from the event's stored items plus this session's temp files, sorted by
    // rank. With true, items whose fileKey is in markedForDeletion are hidden; with false, all are
    // returned. Each returned item is updated in place: its deletion flag, its rank (renumbered
    // after sorting, so ranks 3, 1, 7 become 1, 0, 2) and any pending rename.
    fun getVisibleMedia(includeFakePendingInsert: Boolean): List<EventMedia>
    {
        val fullList = mutableListOf<EventMedia>()

        // An event without items contributes nothing, and only the temp files are listed.
        if( event?.items?.isNotNullOrEmpty() == true )
        {
            val itemList = event!!.items!!
            fullList.addAll(itemList)
        }

        fullList.addAll(tempFiles)
        val mediaToShow = if( includeFakePendingInsert ){
            fullList.filter {
                !this.markedForDeletion.contains(it.id)
            }
        } else {
            // sortedBy is stable, so on equal index values the event's items stay ahead of the
            // temp files.
            fullList
        }.sortedBy { it.index }

        // With true, only unmarked items reach this loop, so each of them gets its deletion flag
        // reset to false.
        for ((index, m) in mediaToShow.withIndex()) {
            m.isDeleted = this.markedForDeletion.contains(m.id)
            m.index = index
            if (this.fileRenames.containsKey(m.id) ) {
                m.name = this.fileRenames[m.id]
            }
        }

        return mediaToShow
    }

}
