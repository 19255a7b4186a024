// Stand-in for the ML Kit document scanner (com.google.mlkit.vision.documentscanner), which no registry
// here serves.
// The scanner is a Google Play services module with its own camera screen, which is not on this
// device: asking for its start intent fails.
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GmsDocumentScanner {
    private final GmsDocumentScannerOptions options;

    GmsDocumentScanner(GmsDocumentScannerOptions options) {
        this.options = options;
    }

    public Task<IntentSender> getStartScanIntent(Activity activity) {
        return Tasks.forException(new IllegalStateException("The document scanner is not available."));
    }
}
