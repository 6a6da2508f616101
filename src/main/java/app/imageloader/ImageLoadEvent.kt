/*
 * Event carrying the config bundle, the load source and an optional target view.
 */
package app.imageloader

import android.widget.ImageView
import app.config.ConfigBundle

class ImageLoadEvent(val baseContext: ConfigBundle, val source: Any, val imageView: ImageView?)
