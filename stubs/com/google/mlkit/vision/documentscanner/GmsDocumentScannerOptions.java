// Stand-in for the ML Kit document scanner (com.google.mlkit.vision.documentscanner), which no registry
// here serves.
package com.google.mlkit.vision.documentscanner;

public final class GmsDocumentScannerOptions {
    public static final int RESULT_FORMAT_JPEG = 101;
    public static final int RESULT_FORMAT_PDF = 102;
    public static final int SCANNER_MODE_FULL = 1;

    private final boolean galleryImportAllowed;
    private final int pageLimit;
    private final int[] resultFormats;
    private final int scannerMode;

    private GmsDocumentScannerOptions(boolean galleryImportAllowed, int pageLimit, int[] resultFormats,
                                      int scannerMode) {
        this.galleryImportAllowed = galleryImportAllowed;
        this.pageLimit = pageLimit;
        this.resultFormats = resultFormats;
        this.scannerMode = scannerMode;
    }

    public static final class Builder {
        private boolean galleryImportAllowed;
        private int pageLimit;
        private int[] resultFormats = {RESULT_FORMAT_JPEG};
        private int scannerMode = SCANNER_MODE_FULL;

        public Builder setGalleryImportAllowed(boolean allowed) {
            galleryImportAllowed = allowed;
            return this;
        }

        public Builder setPageLimit(int pageLimit) {
            this.pageLimit = pageLimit;
            return this;
        }

        public Builder setResultFormats(int format, int... more) {
            resultFormats = new int[more.length + 1];
            resultFormats[0] = format;
            System.arraycopy(more, 0, resultFormats, 1, more.length);
            return this;
        }

        public Builder setScannerMode(int scannerMode) {
            this.scannerMode = scannerMode;
            return this;
        }

        public GmsDocumentScannerOptions build() {
            return new GmsDocumentScannerOptions(galleryImportAllowed, pageLimit, resultFormats, scannerMode);
        }
    }
}
