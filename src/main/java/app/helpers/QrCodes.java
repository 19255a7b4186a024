/*
 * Renders a string as a QR code into a new ARGB bitmap of the requested size using ZXing, and
 * returns null after logging when encoding fails.
 */
package app.helpers;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public abstract class QrCodes {
    public static Bitmap createQrBitmap(String data, int width, int height) {
        QRCodeWriter writer = new QRCodeWriter();

        try {
            BitMatrix matrix = writer.encode(data, BarcodeFormat.QR_CODE, width, height);
            Bitmap bmpQrCode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // One setPixel call per pixel: set cells become black and the rest white. For
                    // example, a 200 by 200 request makes 40,000 calls.
                    bmpQrCode.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            return bmpQrCode;
        } catch (WriterException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Callers must check for null; only WriterException is caught here.
            return null;
        }
    }
}
