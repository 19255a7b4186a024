/*
 * Previews a file on disk inside the dialog, picking a PDF, plain-text or CSV viewer from its MIME
 * type, and lets the user rename, save a copy or share it. showConfirm stores the title, path and
 * MIME type, then shows the dialog. onCreateDialog inflates the binding, wires the buttons, fills
 * the container through setupViewComponents and registers the launcher that saving needs. Download
 * and share both first apply any name typed in the edit field by renaming the file on disk, so
 * filePath and fileName follow the latest successful rename. Saving copies the bytes at filePath
 * into a document the user creates.
 */
package solrilix.bsg.essenceguikit.fragments.dialogs

import pdfviewer.PdfView

import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DebouncedDialog.ButtonType
import app.util2.FileUtils
import app.util2.ShareUtils

import databinding.DialogFilePreviewBinding

import unnamed.CsvTableBuilder

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

@Suppress("DuplicatedCode")
class FilePreviewDialog: DebouncedDialog() {

    /**
     * If both titles are set, onCreateDialog applies the resource title last, so it wins.
     */
    private var title: String? = null
    private var titleResId: Int? = null
    /**
     * These two are assigned only by showConfirm; setupViewComponents checks filePath and closes
     * the dialog when it was never set.
     */
    private lateinit var filePath: String
    private lateinit var mimeType: String

    private lateinit var binding: DialogFilePreviewBinding

    private var onConfirmCallback: (() -> Unit)? = null

    /**
     * Name currently on disk; renameFileFromInput compares it with the edit field to decide
     * whether a rename is needed.
     */
    private lateinit var fileName: String
    private lateinit var saveOnFileLauncher: ActivityResultLauncher<Intent>

    private fun showCsvFile() {
        // Row 0 gets its own background, stroke, bold typeface and text color, so the first CSV
        // line stands apart from the data rows.
        val csvTableView = CsvTableBuilder(requireContext(), filePath)
            .setTableStyleBackgroundColor(Color.WHITE)
            .setTableStyleStrokeColor(Color.GRAY)
            .setRowBackgroundColor(Color.GRAY, rowIndex = 0)
            .setRowStrokeColor(Color.LTGRAY, rowIndex = 0)
            .setRowStyleTypeface(Typeface.BOLD, rowIndex = 0)
            .setRowTextColor(Color.DKGRAY, rowIndex = 0)
            .setTableStyleGravity(2)
            .build()
        // WRAP_CONTENT keeps the table at its natural size, so the horizontal scroller nested in a
        // vertical one can pan it in both directions.
        csvTableView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val horizontalView = HorizontalScrollView(requireContext())
        horizontalView.addView(csvTableView)
        horizontalView.overScrollMode = ScrollView.OVER_SCROLL_NEVER

        val verticalView = ScrollView(requireContext())
        verticalView.isNestedScrollingEnabled = true
        verticalView.addView(horizontalView)
        verticalView.overScrollMode = ScrollView.OVER_SCROLL_NEVER

        addFileView(verticalView)
    }

    private fun showPdfFile() {
        val pdfView = PdfView(requireContext())
        addFileView(pdfView)
        // The view is attached to the container before the file is loaded into it.
        pdfView.setFile(filePath).show()
    }

    private fun showTextFile() {
        val textView = TextView(requireContext())
        textView.setTextIsSelectable(true)
        addFileView(textView)
        // The whole file is read into the TextView at once.
        textView.text = FileUtils.readFileText(filePath)
    }

    /**
     * Every viewer fills the container the same way.
     */
    private fun addFileView(view: View) {
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        binding.fileContainer.addView(view)
    }

    private fun onCancelButtonTap(view: View) {
        dismiss(ButtonType.NEUTRAL)
    }

    private fun onDownloadButtonTap(view: View) {
        // Renaming first makes the suggested document title the edited name; if the rename fails,
        // the old name is offered.
        renameFileFromInput()

        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.type = mimeType
        intent.putExtra(Intent.EXTRA_TITLE, File(filePath).name)

        saveOnFileLauncher.launch(intent)
    }

    private fun onDownloadLocationChosen(result: ActivityResult) {
        // A cancelled picker gives no data or URI, and nothing is written.
        val data = result.data ?: return
        val uri = data.data ?: return

        var inputStream: FileInputStream? = null
        var outputStream: OutputStream? = null
        try {
            inputStream = FileInputStream(filePath)
            // On a null stream this returns early; the finally block still closes the input
            // stream.
            outputStream = requireActivity().contentResolver.openOutputStream(uri) ?: return

            val buffer = ByteArray(1024)
            var lenght: Int
            // Copies in 1024-byte chunks until read reports the end; a 5000-byte file takes four
            // full chunks and a last one of 904 bytes.
            while (inputStream.read(buffer).also { lenght = it } > 0) {
                outputStream.write(buffer, 0, lenght)
            }

        } catch (e: IOException) {
            e.printStackTrace()
            // An incomplete document is removed so no partial copy is left at the chosen location.
            try {
                outputStream?.close()
                DocumentsContract.deleteDocument(requireActivity().contentResolver, uri)
            } catch (deleteError: Exception) {
                // ignored.
            }
            Toast.makeText(requireContext(), "Could not save the file", Toast.LENGTH_LONG).show()
        } finally {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                // ignored.
            }
        }
    }

    private fun onShareButtonTap(view: View) {
        shareFile()
    }

    private fun setupViewComponents() {
        binding.buttonCancel.setOnClickListener(this::onCancelButtonTap)
        binding.buttonDownload.setOnClickListener(this::onDownloadButtonTap)
        binding.buttonShare.setOnClickListener(this::onShareButtonTap)

        // Buttons are wired before this guard; without a path there is nothing to preview, so the
        // dialog closes at once.
        if (!this::filePath.isInitialized) {
            dismiss(ButtonType.NEUTRAL)
            return
        }

        fileName = File(filePath).name
        binding.editFileName.setText(fileName)

        // Any other MIME type throws here, so callers must pass one of these three.
        when(mimeType) {
             "application/pdf" -> {
                 showPdfFile()
             }
             "text/plain" -> {
                 showTextFile()
             }
             "text/csv" -> {
                 showCsvFile()
             }
             else -> throw Exception("Unsupported mime type")
        }
    }

    private fun shareFile() {
        renameFileFromInput()
        val file = File(filePath)
        ShareUtils.openFile(file, mimeType, safeContext)
    }

    private fun renameFileFromInput() {
        // An unchanged field skips the rename; otherwise the trimmed text is used.
        if (fileName == binding.editFileName.text.toString())
            return

        var newFileName = binding.editFileName.text.trim().toString()
        // One trailing dot is dropped before the extension check, so "report." with text/csv
        // becomes "report.csv" and "notes" with text/plain becomes "notes.txt".
        if (newFileName.endsWith("."))
            newFileName = newFileName.substring(0, newFileName.length - 1)

        when (mimeType) {
            "application/pdf" -> {
                if (!newFileName.endsWith(".pdf"))
                    newFileName += ".pdf"
            }
            "text/plain" -> {
                if (!newFileName.endsWith(".txt"))
                    newFileName += ".txt"

            }
            "text/csv" -> {
                if (!newFileName.endsWith(".csv"))
                    newFileName += ".csv"
            }
            else -> {
                // ignored
            }
        }

        val file = File(filePath)
        // The renamed file stays in the same directory as the original.
        val newFile = File(file.parent, newFileName)
        // On a failed rename, filePath and fileName keep their old values, so later saves and
        // shares use the existing file.
        if (!file.renameTo(newFile))
            return
        filePath = newFile.path
        fileName = newFileName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = getDefaultBuilder(requireContext())
        title?.let { builder.setTitle(it) }
        titleResId?.let { builder.setTitle(it) }

        binding = DialogFilePreviewBinding.inflate(LayoutInflater.from(requireContext()))
        setupViewComponents()
        builder.setView(binding.root)

        // Assigned here so onDownloadButtonTap can launch it; the buttons can only be tapped once
        // the dialog is shown.
        saveOnFileLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ::onDownloadLocationChosen
        )

        return builder.create()
    }

    /**
     * Must be used instead of a plain show, because it sets the lateinit path and MIME type that
     * setupViewComponents and every button action read.
     */
    fun showConfirm(
        title: String?,
        filePath: String,
        mimeType: String,
        fragmentManager: FragmentManager,
        onConfirmCallback: (() -> Unit)?
    ) {
        this.title = title
        this.filePath = filePath
        this.mimeType = mimeType
        this.onConfirmCallback = onConfirmCallback

        show(fragmentManager, "TAG_DIALOG_MESSAGE_CONFIRM")
    }

    companion object
}
