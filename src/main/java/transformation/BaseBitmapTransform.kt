/*
 * Base class for transformations on Bitmap, fixing ImageTransformation's type parameter to Bitmap.
 */
package transformation

import android.graphics.Bitmap

abstract class BaseBitmapTransform : ImageTransformation<Bitmap>
