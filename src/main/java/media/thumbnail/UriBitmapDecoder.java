/*
 * Contract for loaders: supports checks whether a URI belongs to them, and decode turns it into a
 * bitmap.
 */
package media.thumbnail;

import android.graphics.Bitmap;
import android.net.Uri;

public interface UriBitmapDecoder {

    boolean supports(Uri url);

    Bitmap decode(Uri url);
}
