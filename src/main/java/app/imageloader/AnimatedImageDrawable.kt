/*
 * Declares an abstract drawable that animates, accepts Animatable2Compat callbacks and takes a
 * loop count, with a nested width/height holder.
 */
package app.imageloader

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

abstract class AnimatedImageDrawable : Drawable(), Animatable, Animatable2Compat {
    class Size(val width: Int, val height: Int)

    abstract fun setLoopCount(loopCount: Int)
    companion object
}
