/*
 * Contract for any object that turns an ImageRequest into a Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapLoader {
    Bitmap loadBitmap(ImageRequest request);
}
