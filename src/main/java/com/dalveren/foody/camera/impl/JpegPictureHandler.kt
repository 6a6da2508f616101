/*
 * Takes JPEG bytes from the Camera picture callback and passes them to PictureSaver on a
 * background coroutine. The rotation, orientation, quality, size limit, target ratio and listener
 * all come from the JpegConfig given at construction.
 */
package com.dalveren.foody.camera.impl

import android.hardware.Camera
import android.util.Rational
import app.callback6.ResultListener
import dispatch.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade

internal class JpegPictureHandler(
    private val config: JpegConfig
) : Camera.PictureCallback {

    init {
        LoggerFacade.info("JpegPictureHandler") {
            """
            saveRotation[${config.saveRotation}]
            orientation[${config.cameraOrientation}]
            quality[${config.quality}]
            """
        }
    }

    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        // GlobalScope ties the save to no lifecycle, so it keeps running after the callback
        // returns. data may be null and is passed through unchecked.
        GlobalScope.launch(AppDispatchers.background()) {
            LoggerFacade.info("JpegPictureHandler", SavingStartLog)
            // Config fields map one-to-one onto SaveConfig in constructor order.
            PictureSaver.pictureSaveFlow(data, config.saveListener, PictureSaver.SaveConfig(
                config.saveRotation,
                config.cameraOrientation,
                config.quality,
                config.maxFileSize,
                config.targetRatio
            ))
        }
    }

    /**
     * targetRatio is a var, so it can change after construction. Each launched save reads it only
     * when it builds its SaveConfig.
     */
    internal data class JpegConfig(
        val saveRotation: Int,
        val saveListener: ResultListener?,
        val cameraOrientation: Int,
        val quality: Int,
        val maxFileSize: Long,
        var targetRatio: Rational?
    )

    internal companion object
}
