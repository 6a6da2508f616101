/*
 * Compresses an encoded image into a JPEG written to a file stream, using a lazily built Spectrum
 * transcoder with JPEG and PNG plugins. writeImage first makes sure the native libraries are
 * loaded and then reads only the source dimensions. It gathers encode, optional resize, optional
 * crop and rotation requirements into one set of transcode options, then transcodes the bytes
 * straight into the stream. The loader state is shared by every caller of this singleton and is
 * guarded by double-checked locking.
 */
package app.camera.capture

import android.graphics.BitmapFactory
import app.callback6.CompressConfig
import app.callback6.Size2
import app.common.LazyFactory
import app.log.LoggerFacade
import app.AppContextHolder
import com.facebook.spectrum.Configuration
import com.facebook.spectrum.EncodedImageSink
import com.facebook.spectrum.EncodedImageSource
import com.facebook.spectrum.Spectrum
import com.facebook.spectrum.SpectrumSoLoader
import com.facebook.spectrum.image.EncodedImageFormat
import com.facebook.spectrum.image.ImageSize
import com.facebook.spectrum.logging.SpectrumLogcatLogger
import com.facebook.spectrum.options.TranscodeOptions
import com.facebook.spectrum.plugins.SpectrumPluginJpeg
import com.facebook.spectrum.plugins.SpectrumPluginPng
import com.facebook.spectrum.requirements.CropRequirement
import com.facebook.spectrum.requirements.EncodeRequirement
import com.facebook.spectrum.requirements.ResizeRequirement
import com.facebook.spectrum.requirements.RotateRequirement
import java.io.FileOutputStream

object SpectrumCompressor : ImageCompressor() {
    override val tag: String
        get() = "SpectrumCompressor"
    /**
     * Volatile so that the unsynchronized first check in initSpectrum sees a write made inside the
     * lock by another thread.
     */
    @Volatile
    private var initialized: Boolean = false

    /**
     * Built once, on first access in writeImage, after initSpectrum has run; the logger level
     * differs between debug and release builds.
     */
    private val spectrumLazy: Lazy<Spectrum> = LazyFactory.create {
        Spectrum.make(
                if (AppContextHolder.isDebug()) SpectrumLogcatLogger(3) else
                    SpectrumLogcatLogger(5),
                Configuration.makeEmpty(),
                SpectrumPluginJpeg.get(),
                SpectrumPluginPng.get()
        )
    }

    fun initSpectrum() {
        if (!initialized) {
            synchronized(this@SpectrumCompressor) {
                if (!initialized) {
                    try {
                        SpectrumSoLoader.init(AppContextHolder.getAppContext())
                        LoggerFacade.info(tag) { "compress() >>> Spectrum initial success" }
                    } catch (e: IllegalStateException) {
                        LoggerFacade.error(tag) {
                            "compress() >>> IllegalStateException while initialing:$e"
                        }
                    }

                    // Set even when loading throws, so a failed load is logged once and not
                    // attempted again.
                    initialized = true
                }
            }
        }
    }

    override fun writeImage(fos: FileOutputStream, data: ByteArray, config: CompressConfig) {
        initSpectrum()

        // The output is always JPEG at the configured quality, whatever the input format.
        val builder = TranscodeOptions.Builder(EncodeRequirement(
                EncodedImageFormat.JPEG, config.quality
        ))

        // With inJustDecodeBounds set, BitmapFactory only fills outWidth and outHeight and
        // allocates no pixels; if the bytes can't be decoded, both are set to -1.
        val boundsOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, boundsOptions)

        // Both the resize and the crop are computed from the source dimensions, since the crop
        // is applied relative to the original image.
        val originSize = Size2(boundsOptions.outWidth, boundsOptions.outHeight)
        // Resize and crop requirements are added only when the Size2 helpers call back with a
        // size; otherwise the builder carries neither.
        originSize.limitTo720p {
            builder.resize(
                    ResizeRequirement.Mode.EXACT_OR_SMALLER, ImageSize(it.width, it.height)
            )
        }
        originSize.cropToAspectRatio(config.targetRatio) {
            builder.crop(CropRequirement.makeAbsoluteToOrigin(it, true))
        }

        builder.rotate(
                RotateRequirement(
                        config.saveRotation, false, false, true
                )
        ).build()

        spectrumLazy.value.transcode(
                EncodedImageSource.from(data), EncodedImageSink.from(fos),
                builder.build(), tag
        )
    }
}
