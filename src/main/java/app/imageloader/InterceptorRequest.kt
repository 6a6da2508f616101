/*
 * Data passed to ImageLoadInterceptor.intercept: the Android context, the bundle, the URL, an
 * optional MmsInfo, the target size and an optional view.
 */
package app.imageloader

import android.content.Context
import android.widget.ImageView
import app.config.ConfigBundle
import app.image4.MmsInfo

data class InterceptorRequest(
    val context: Context,
    val baseContext: ConfigBundle,
    val imageUrl: String,
    val mmsInfo: MmsInfo?,
    val targetWidth: Int,
    val targetHeight: Int,
    val imageView: ImageView?
)
