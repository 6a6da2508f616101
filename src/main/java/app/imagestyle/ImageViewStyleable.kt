package app.imagestyle

import com.dalveren.foody.driver.R

/** The attributes AsyncImageView reads from its layout tag: its aspect ratio (viewAspectRatio). */
object ImageViewStyleable {
    val attrs: IntArray = R.styleable.AsyncImageView
    val floatIndex: Int = R.styleable.AsyncImageView_viewAspectRatio
}
