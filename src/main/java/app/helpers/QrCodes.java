package app.helpers;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public abstract class QrCodes {
    /**
     * Returns null when encoding throws WriterException, so callers must check. Each pixel is set
     * by its own call, e.g. 512×512 means 262,144 setPixel calls.
     */
    public static Bitmap createQrBitmap(String data, int width, int height) {
        C3.b_2 writer = new C3.b_2();

        try {
            k3.b_2 matrix = writer.b(data, BarcodeFormat.QR_CODE, width, height);
            Bitmap bmpQrCode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // True draws black and false draws white, so no pixel is left transparent.
                    bmpQrCode.setPixel(x, y, matrix.e(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            return bmpQrCode;
        } catch (WriterException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return null;
        }
    }
}
