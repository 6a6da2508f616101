/*
 * Adapts a Glide GifDrawable to the app's AnimatedImageDrawable by delegating drawing, sizing,
 * alpha, color filter, visibility and animation control to it. The wrapper registers itself as the
 * inner drawable's Drawable.Callback. It relays each invalidate and schedule request upward with
 * itself as the source, so whatever hosts the wrapper sees frame updates. header holds a width and
 * height supplied by the creator, apart from the intrinsic size.
 */
package app.gif

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.imageloader.AnimatedImageDrawable
import com.bumptech.glide.load.resource.gif.GifDrawable

class GifAnimatedDrawable(private val gifDrawable: GifDrawable, val header: AnimatedImageDrawable.Size) : AnimatedImageDrawable(), Drawable.Callback {
    /**
     * Hooks the inner drawable's redraw requests to this wrapper, applies loop count 0, then asks
     * the host for a first draw.
     */
    init {
        gifDrawable.setCallback(this)
        setLoopCount(0)
        invalidateSelf()
    }
    /**
     * Maps -1 to GifDrawable.LOOP_FOREVER and passes every other value unchanged; for example, 3
     * stays 3 and 0 stays 0.
     */
    override fun setLoopCount(loopCount: Int) = gifDrawable.setLoopCount(
        when (loopCount) {
            -1 -> GifDrawable.LOOP_FOREVER
            0 -> 0
            else -> loopCount
        }
    )

    override fun clearAnimationCallbacks() = gifDrawable.clearAnimationCallbacks()
    override fun draw(canvas: Canvas) = gifDrawable.draw(canvas)
    override fun getConstantState(): ConstantState? = gifDrawable.constantState
    override fun getIntrinsicHeight(): Int = gifDrawable.intrinsicHeight
    override fun getIntrinsicWidth(): Int = gifDrawable.intrinsicWidth
    override fun getOpacity(): Int = gifDrawable.opacity
    /**
     * The host only knows the wrapper, so requests from gifDrawable are re-sent naming this as the
     * drawable. Passing who instead would point the host at a drawable it does not hold.
     */
    override fun invalidateDrawable(who: Drawable) {
        callback?.invalidateDrawable(this)
    }
    override fun isRunning(): Boolean = gifDrawable.isRunning
    /**
     * Copies the new bounds into gifDrawable so that its draw fills the same rectangle as the
     * wrapper.
     */
    override fun onBoundsChange(bounds: Rect) {
        gifDrawable.bounds = bounds
    }
    override fun registerAnimationCallback(callback: Animatable2Compat.AnimationCallback) = gifDrawable.registerAnimationCallback(callback)
    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        callback?.scheduleDrawable(this, what, `when`)
    }
    override fun setAlpha(alpha: Int) = gifDrawable.setAlpha(alpha)
    override fun setColorFilter(colorFilter: ColorFilter?) = gifDrawable.setColorFilter(colorFilter)
    override fun setVisible(visible: Boolean, restart: Boolean): Boolean = gifDrawable.setVisible(visible, restart)
    override fun start() = gifDrawable.start()
    override fun stop() = gifDrawable.stop()
    override fun unregisterAnimationCallback(callback: Animatable2Compat.AnimationCallback): Boolean = gifDrawable.unregisterAnimationCallback(callback)
    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        callback?.unscheduleDrawable(this, what)
    }

}
