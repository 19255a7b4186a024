// Stand-in for the ML Kit document scanner (com.google.mlkit.vision.documentscanner), which no registry
// here serves.
package com.google.mlkit.vision.documentscanner;

public final class GmsDocumentScanning {
    private GmsDocumentScanning() {
    }

    public static GmsDocumentScanner getClient(GmsDocumentScannerOptions options) {
        return new GmsDocumentScanner(options);
    }
}
