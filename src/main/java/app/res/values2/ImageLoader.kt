/*
 * A contract for loading a possibly null image uri into an image view, and for pausing and
 * resuming pending requests.
 */
package app.res.values2

import android.content.Context
import android.net.Uri
import androidx.appcompat.widget.AppCompatImageView

interface ImageLoader {
    fun loadImage(context: Context, imageView: AppCompatImageView, uri: Uri?)
    fun pauseRequests()
    fun resumeRequests()
}
