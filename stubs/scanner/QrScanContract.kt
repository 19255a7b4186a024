// Stands in for the QR camera scanner's activity contract (no scanner library is served): it asks
// for the scan action and reads the scanned text back from the result, null when nothing came.
package scanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class QrScanContract : ActivityResultContract<ScanOptions, QrScanContract.Result>() {

    class Result(val contents: String?)

    override fun createIntent(context: Context, input: ScanOptions): Intent =
        input.putExtras(Intent("com.google.zxing.client.android.SCAN"))

    override fun parseResult(resultCode: Int, intent: Intent?): Result =
        Result(if (resultCode == Activity.RESULT_OK) intent?.getStringExtra("SCAN_RESULT") else null)
}
