/*
 * Shows an image file in a dialog and lets the user rename it, save a JPEG copy to a location they
 * pick, share it, or delete it, reporting the outcome through a callback. The caller passes its
 * arguments to show(...), which stores them in fields and then shows the dialog; onCreateDialog
 * inflates the binding, wires the buttons, loads the image and registers the save-picker launcher.
 * Saving and sharing both build a renamed JPEG copy in fileForShare first. That field links the
 * download tap to onDownloadLocationChosen, which copies the file once the picker returns.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import app.binding.InputBarBinding

import app.helpers.MediaSyncManager

import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DebouncedDialog.ButtonType

import app.util2.FileUtils

import app.util2.ShareUtils

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import android.provider.DocumentsContract

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide

import com.google.firebase.crashlytics.FirebaseCrashlytics

import android.widget.ImageView

import solrilix.bsg.workinghours4b.R

import app.ui.util.DialogHelper

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

import kotlinx.coroutines.runBlocking

/**
 * State lives in plain fields rather than fragment arguments, so a dialog that is recreated
 * without show(...) has no filePath, and setupViewComponents dismisses it.
 */
class ShowMediaItemDialog : DebouncedDialog() {
    companion object {
        const val TAG_DIALOG_MESSAGE_CONFIRM = "TAG_DIALOG_MESSAGE_CONFIRM"
    }

    /**
     * Chooses between the editable txtFileName and the read-only lblFileName; exactly one of the
     * two is visible.
     */
    private var canChangeName: Boolean = true
    private var title: String? = null
    private var titleID: Int? = null
    private lateinit var filePath: String
    private lateinit var initialFilename: String
    private lateinit var mimeType: String

    private lateinit var saveOnFileLauncher: ActivityResultLauncher<Intent>
    /**
     * Taken from initialFilename rather than filePath, for example "receipt.png" gives "png".
     */
    private var fileExtension: String? = null

    /**
     * Called with a file name and a deleted flag: the cancel path passes the edited name with its
     * extension and false, and the delete path passes initialFilename and true.
     */
    private var onClose: ((String, Boolean) -> Unit)? = null
    /**
     * Read only when the views are set up, so it must be assigned before the dialog is created to
     * affect btnDelete.
     */
    var canDelete: Boolean = true

    private lateinit var binding: InputBarBinding
    /**
     * Written by the download and share taps and read again later, when the document picker
     * returns its result.
     */
    private var fileForShare: File? = null

    //---------------------------------- INIT -----------------------------------------//
    fun show(
        title: String?,
        filePath: String,
        fileName: String,
        mimeType: String,
        canChangeName: Boolean,
        fragmentManager: FragmentManager,
        onClose: ((String, Boolean) -> Unit)?
    ) {
        this.title = title
        this.filePath = filePath
        this.initialFilename = fileName
        this.mimeType = mimeType
        this.canChangeName = canChangeName
        this.onClose = onClose
        show(fragmentManager, TAG_DIALOG_MESSAGE_CONFIRM)
    }

    private fun setupViewComponents() {
        binding.actionButton.setOnClickListener(this::onCancelButtonTap)

        binding.centerButton.setOnClickListener(this::onDownloadButtonTap)
        binding.rightButton.setOnClickListener(this::onShareButtonTap)

        binding.btnDelete.setOnClickListener(this::onDeleteButtonTap)


        // Stops before any file view is built when the dialog was shown without the show(...)
        // overload.
        if (!::filePath.isInitialized) {
            /** No file to show: dismiss this dialog*/
            dismiss(ButtonType.NEUTRAL)
            return
        }

        // Splits the given name, so "receipt.jpg" fills both name views with "receipt" and keeps
        // "jpg" as the extension.
        val file = File(initialFilename)
        val fileNameWithoutExtension: String = file.nameWithoutExtension
        fileExtension = file.extension
        binding.txtFileName.setText(fileNameWithoutExtension)
        binding.lblFileName.setText(fileNameWithoutExtension)
        binding.btnDelete.visibility = if (canDelete) View.VISIBLE else View.GONE
        binding.txtFileName.visibility = if (canChangeName) View.VISIBLE else View.GONE
        binding.lblFileName.visibility = if (!canChangeName) View.VISIBLE else View.GONE

        // Load the file into the image view
        showImage()
    }

    /**
     * Glide loads the file into a new full-size ImageView that fills contentFrame.
     */
    private fun showImage() {
        val imageView = ImageView(requireContext())
        addFileView(imageView)
        Glide
            .with(this)
            .load(File(filePath))
            .into(imageView)
    }

    private fun addFileView(view: View) {
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
        binding.contentFrame.addView(view)
    }

    private fun getFileExtension(): String {
        val fileExtension = fileExtension
        // A null or empty extension adds nothing; "jpg" becomes ".jpg".
        if (!fileExtension.isNullOrEmpty())
            return ".$fileExtension"
        return ""
    }

    private fun getFileName(includeExtension: Boolean): String {
        // Always reads txtFileName, even when it is hidden; both views got the same text at setup,
        // so the unedited name comes back when renaming is off.
        val baseName = binding.txtFileName.text.toString().trim()
        return if (includeExtension) baseName + getFileExtension() else baseName
    }

    private fun onDownloadButtonTap(view: View) {
        try {
            // Compression runs on the click thread, and the UI waits until the copy exists.
            runBlocking { // blocks until the file is prepared
                // Prepare the content to be saved
                fileForShare = prepareFileForShare(filePath, getFileName(includeExtension = false))
            }

            // Open the file browser. The user can select the path
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            // The prepared file always ends in ".jpg", so the picker is offered the type for that
            // name.
            intent.type = ShareUtils.getMimeType(fileForShare!!.path)

            intent.putExtra(Intent.EXTRA_TITLE, fileForShare!!.name)
            saveOnFileLauncher.launch(intent)
        } catch (e: Exception) {
            // Any failure while preparing the copy or launching the picker is recorded, and no
            // picker is shown.
            FirebaseCrashlytics.getInstance().recordException(e)
            println(e)
        }
    }

    private fun onDownloadLocationChosen(result: ActivityResult) {
        // Copy the prepared file to the location chosen by the user
        var input: FileInputStream? = null
        var output: OutputStream? = null
        val resultData: Intent? = result.data
        // A cancelled picker returns no data, and nothing is copied.
        if (resultData != null) {
            resultData.data?.let { chosenUri: Uri ->
                try {
                    input = FileInputStream(fileForShare)
                    output = requireActivity().contentResolver.openOutputStream(chosenUri)
                    // Returns without copying, but the finally block still closes the input.
                    if (output == null) return

                    val buffer = ByteArray(1024)
                    var length: Int
                    // Copies in 1024-byte chunks until read returns -1 at the end of the file.
                    while (input!!.read(buffer).also { length = it } > 0) {
                        output!!.write(buffer, 0, length)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // After a write error, closes the output and tries to delete the half-written
                    // document; runCatching swallows any failure in this cleanup.
                    runCatching { output?.close(); DocumentsContract.deleteDocument(requireActivity().contentResolver, chosenUri) }
                    Toast.makeText(requireContext(), e.localizedMessage ?: e.toString(), Toast.LENGTH_LONG).show()
                } finally {
                    try {
                        input?.close()
                        output?.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
        }
    }

    private fun onShareButtonTap(view: View) {
        shareFile()
    }

    private fun onCancelButtonTap(view: View) {
        dismiss(ButtonType.NEUTRAL)
        onClose?.invoke(getFileName(includeExtension = true), false)
    }

    private fun shareFile() {
        runBlocking { // blocks until the file is prepared
            // Prepare the content to be shared
            fileForShare = prepareFileForShare(filePath, getFileName(includeExtension = false))
        }
        // Shares using the mimeType passed to show(...), not the JPEG type used for saving.
        ShareUtils.openFile(fileForShare!!, mimeType, safeContext)
    }

    private fun onDeleteButtonTap(view: View) {
        val context = requireContext()
        DialogHelper.showConfirmDialog(
            context,
            R.string.common_delete,
            R.string.common_areYouSureConfirmation,
            { onDeleteConfirmed() },
            null
        )
    }

    private fun onDeleteConfirmed() {
        dismiss(ButtonType.NEGATIVE)
        // Reports the original file name, not the edited one, so the caller can find the stored
        // file.
        onClose?.invoke(initialFilename, true)
    }

    /** Prepare the content to be saved or shared by using the file of the
     * media directory and changing its file name
     * @param filePath The path to the media file
     * @param fileName The name the file should have
     * @return The prepared file
     * */
    private suspend fun prepareFileForShare(filePath: String, fileName: String): File {
        // Uses the sanitized name or, if that is null or empty, the source file's full name, then
        // adds ".jpg"; a blank name with source "a.png" gives "a.png.jpg".
        val finalFileName = (
            FileUtils.sanitizeFileName(fileName)?.takeIf { it.isNotEmpty() }
            ?: File(filePath).name
            ) + ".jpg"

        val mediaDir = MediaSyncManager.getMediaDirectory(false).path
        ShareUtils.deleteTempShareFiles(mediaDir)
        val file = ShareUtils.copyToShareCache(filePath, finalFileName)

        // Compressor re-encodes the original file as JPEG at quality 100 and writes it to the
        // cached copy, so the result is always JPEG data under the final name.
        Compressor.compress(requireContext(), File(this.filePath)) {
            default(format = Bitmap.CompressFormat.JPEG, quality = 100)
            destination(file)
        }
        return file
    }

    //--------------------------- OVERRIDE -----------------------------------------//
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val builder = getDefaultBuilder(context)

        this.title?.let { builder.setTitle(it) }
        // Applied after title, so titleID wins when both are set.
        this.titleID?.let { builder.setTitle(it) }

        // Must be inflated before setupViewComponents, which uses binding right away.
        binding = InputBarBinding.inflate(LayoutInflater.from(context))

        // Providing input view
        setupViewComponents()
        builder.setView(binding.root)

        // The result from the ACTION_CREATE_DOCUMENT picker goes to onDownloadLocationChosen,
        // which writes fileForShare to the chosen location.
        saveOnFileLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onDownloadLocationChosen(it)
            }

        return builder.create()
    }
}
