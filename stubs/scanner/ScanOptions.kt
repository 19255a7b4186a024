// Stands in for the QR camera scanner's options (no scanner library is served): it holds what the
// caller sets and passes it on as extras of the scan intent.
package scanner

import android.content.Intent

class ScanOptions {
    var orientationLocked: Boolean = false
    var beepEnabled: Boolean = true
    private var format: String? = null

    fun setFormat(format: String) {
        this.format = format
    }

    fun putExtras(intent: Intent): Intent = intent
        .putExtra("SCAN_ORIENTATION_LOCKED", orientationLocked)
        .putExtra("BEEP_ENABLED", beepEnabled)
        .putExtra("SCAN_FORMATS", format)
}
