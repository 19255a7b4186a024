/*
 * Decodes rectangular regions of an image into bitmaps at a given sample size, reports the image's
 * dimensions for a file URI, and can be released and asked whether it is ready.
 */
package app.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

public interface RegionDecoder {	
	Bitmap decodeRegion(Rect region,int sampleSize);
	Point getSize(Context context,Uri file) throws PackageManager.NameNotFoundException,IOException;
	void recycle();
	boolean isReady();
}
