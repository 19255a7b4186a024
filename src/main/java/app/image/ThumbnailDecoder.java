/*
 * Decodes the content at a file URI into one Bitmap using the given Context; lookups or reads may
 * throw.
 */
package app.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public interface ThumbnailDecoder {
	Bitmap decode(Context context,Uri fileUri) throws PackageManager.NameNotFoundException,IOException;
}
