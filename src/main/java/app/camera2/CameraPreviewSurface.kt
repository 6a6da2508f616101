/*
 * A SurfaceView that shows a camera preview through a CameraModule and sizes itself to that
 * preview's aspect ratio. The holder callback is registered at construction, and prepare must
 * attach a module before surfaceCreated or surfaceChanged can start the preview, since both return
 * early while the module or its preferSize is null. After startPreview, a posted layout request
 * makes onMeasure read previewSize and set the height from the measured width. release tears down
 * the module and unregisters the callback.
 */
package app.camera2

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.annotation.UiThread
import app.callback6.Size2
import app.log.LoggerFacade
import kotlin.math.max
import kotlin.math.min

class CameraPreviewSurface(context: Context) : SurfaceView(context), SurfaceHolder.Callback {
    companion object {
    }

    /**
     * Holder obtained in bindHolder; kept so release can unregister this view as its callback and
     * then drop it.
     */
    private var holder: SurfaceHolder? = null

    /**
     * Set by prepare and cleared by release; the preview, measure and readiness paths all read it
     * and do nothing useful while it is null.
     */
    var cameraModule: CameraModule? = null

    init {
        bindHolder()
    }

    /**
     * Called from init; after release has removed the callback and nulled holder, calling it again
     * re-registers the callback and stores the holder.
     */
    fun bindHolder() {
        holder = getHolder().apply { addCallback(this@CameraPreviewSurface) }
    }

    /*
     * --------------------------------------------------------------------------------------------
     * 生命周期
     * --------------------------------------------------------------------------------------------
     * */
    /** 准备模块实例 */
    @UiThread
    fun prepare(cameraModule: CameraModule, prefer: Size2) {
        // Only stores the module; the preview itself starts later from the surface callbacks, once
        // a surface exists.
        this.cameraModule = cameraModule
        LoggerFacade.info("SurfaceViewDeco") { "prepare() >>> prefer camera pixels[$prefer]" }
    }

    /** 释放模块实例，以及与之相关联的底层 holder */
    @UiThread
    fun release() {
        // The module is released before its reference is dropped, then the callback is removed so
        // later surface events no longer reach this view.
        cameraModule?.release()
        cameraModule = null
        holder?.removeCallback(this@CameraPreviewSurface)
        holder = null
        LoggerFacade.info("SurfaceViewDeco") { "release() >>> " }
    }

    /*
     * --------------------------------------------------------------------------------------------
     * 预览
     * --------------------------------------------------------------------------------------------
     * */
    fun openPreview(holder: SurfaceHolder?) {
        // A missing holder, module or preferred size ends the call without starting a preview.
        val holder = holder ?: return
        val cameraModule = cameraModule ?: return
        val prefer = cameraModule.preferSize() ?: return
        // Its lambda posts requestLayout onto the view's queue, so onMeasure runs again and can
        // pick up previewSize.
        cameraModule.startPreview(context, holder, prefer.widthValue, prefer.heightValue) {
            post { requestLayout() }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super sets a default measurement first, so each early exit below keeps the size the
        // parent offered.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width: Int
        val height: Int
        val size = cameraModule?.previewSize()
        if (size != null) {
            // portrait layout: the shorter preview side maps to the view width
            width = min(size.widthValue, size.heightValue)
            height = max(size.widthValue, size.heightValue)
            LoggerFacade.debug("SurfaceViewDeco") { "onMeasure() >>> preview[$width * $height]" }
        } else {
            LoggerFacade.debug("SurfaceViewDeco") { "onMeasure() >>> empty camera.preview size" }
            return
        }
        // Example: a 1920x1080 preview gives width 1080, height 1920 and previewRatio 0.5625.
        if (0 < width && 0 < height) {
            val targetWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            val targetHeight = View.MeasureSpec.getSize(heightMeasureSpec)
            LoggerFacade.debug("SurfaceViewDeco") { "onMeasure() >>> actual[$targetWidth * $targetHeight]" }
            // If either measured size is zero, super's result stays unchanged.
            if (targetWidth > 0 && targetHeight > 0) {
                val targetRatio = 1f * targetWidth / targetHeight
                val previewRatio = 1f * width / height
                LoggerFacade.debug("SurfaceViewDeco") { "onMeasure() >>> targetRatio[$targetRatio] previewRatio[$previewRatio]" }

                // 保留测量宽度，只按预览比例调整高度
                val adjustedHeight = (targetWidth / previewRatio).toInt()
                // With targetWidth 720 and previewRatio 0.5625, adjustedHeight is 1280;
                // targetHeight plays no part, so the result can exceed it, and any fraction is
                // truncated.
                LoggerFacade.info("SurfaceViewDeco") { "onMeasure() >>> adj to [$targetWidth * $adjustedHeight]" }
                setMeasuredDimension(targetWidth, adjustedHeight)
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        LoggerFacade.debug("SurfaceViewDeco") { "surfaceChanged() >>> holder[$holder] format[$format] size[$width * $height]" }
        // Each surface change runs openPreview with the new holder.
        openPreview(holder)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Mirrors openPreview's start sequence for the newly created surface.
        val cameraModule = cameraModule ?: return
        val prefer = cameraModule.preferSize() ?: return
        cameraModule.startPreview(context, holder, prefer.widthValue, prefer.heightValue) {
            post { requestLayout() }
        }
    }

    @UiThread
    fun isPreviewReady(): Boolean {
        // Ready only means a module is attached and reports a preferred size; it does not check
        // that a surface exists or that the preview has started.
        return cameraModule?.preferSize() != null
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }
}
