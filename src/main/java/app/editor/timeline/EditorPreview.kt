/*
 * A preview surface that sizes itself to a video's aspect ratio and forwards player operations to
 * shared render helpers. setViewport and setRenderMode update the aspect measurer and request a
 * new layout. onMeasure then takes its size from that measurer and reports the size to the size
 * tracker, whose listener is set through setPlayEventListener. Seeking, effect info and render
 * info are passed to RenderUtils together with this view.
 */
package app.editor.timeline

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import com.dalveren.sz.solnerix.SolneRixPreview
import renderinfo.RenderInfo
import ui.size.AspectRatioMeasurer
import ui.size.RenderSurface
import ui.size.RenderUtils
import ui.size.SizeTracker
import video.view.AbstractPlayer

class EditorPreview @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SolneRixPreview(context, attributeSet, defStyleAttr), RenderSurface {

    private val renderer = AspectRatioMeasurer()
    private val eventDispatcher=SizeTracker()
    override fun setViewport(videoWidth: Int, videoHeight: Int, rotation: Int) {
        // Zero or negative sizes are ignored, keeping the previous ratio. At 90 or 270 degrees
        // width and height swap, so a 1920x1080 frame rotated 90 is measured as 1080x1920.
        if (videoWidth > 0 && videoHeight > 0) {
            val effectiveWidth = if (rotation == 90 || rotation == 270) videoHeight else videoWidth
            val effectiveHeight = if (rotation == 90 || rotation == 270) videoWidth else videoHeight
            renderer.setAspectRatio(effectiveWidth, effectiveHeight)
            requestLayout()
        }
    }

    /**
     * super is not called. The measurer's two-element result is both the measured size and the
     * size reported to the tracker.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dimensions = renderer.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(dimensions[0], dimensions[1])
        eventDispatcher.updateSize(dimensions[0], dimensions[1])
    }

    override fun setRenderMode(renderMode: Int) {
        // Only a changed mode triggers a new layout pass.
        if(renderer.aspectMode!=renderMode){
            renderer.aspectMode=renderMode
            requestLayout()
        }
    }

    override fun setPosition(position: Long) {
        RenderUtils.seekTo(this,position)
    }

    override fun startRendering() {
        RenderUtils.detachView(this)
    }

    override fun setRenderListener(player: AbstractPlayer) {
        player.setDisplayObject(this)
    }

    override fun setRenderRotation(rotation: Int) {

    }

    override fun getRenderInfo(): RenderInfo? {
       return RenderUtils.fetchRenderInfo(this)
    }

    override fun getView(): View {
        return this
    }

    override fun captureFrame(): Bitmap? {
        return null
    }

    override fun release() {

    }

    override fun setEffectInfo(renderInfo: RenderInfo?) {
        RenderUtils.applyEffectInfo(this,renderInfo)
    }

    override fun setPlayEventListener(listener: AbstractPlayer.PlayerListener?) {
        eventDispatcher.setListener(listener)
    }
}
