/*
 * Routes image-monitoring records either to ImageReporter or, when the host is enabled, to a log
 * line only, and exposes the Glide-backed event listener and an observable of IImageCallback
 * subscribers. It also acts as a dynamic task provider whose factory is an ImageTaskPlugin built
 * from the image toggle and image config.
 */
package com.dalveren.luban.module.image.business

import app.appinfo.AppInfo
import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.base.logger.LLog
import ccms.config.ConfigHolder
import apm.image.ImageReporter
import apm.image.ImageTaskPlugin
import luban.glide.GlideImageEventListener
import image.monitor.ImageEventListener
import image.monitor.ImageInfo2
import observable.Observable2
import task.TaskFactory
import taskfactory.DynamicTaskProvider
import luban.toggle.ToggleFlags

class ImageModule : ImageModuleApi, DynamicTaskProvider {

    override val imageEventListener: ImageEventListener
        get() = GlideImageEventListener
    override val imageObserver = Observable2<IImageCallback>()

    override fun report(imageInfo: ImageInfo2) {
        // A null host, or one that is not enabled, falls through to ImageReporter; only an enabled
        // host stops the report here.
        if (AppInfo.host?.isEnabled() == true) {
            LLog.info(
                TAG,
                "Image Monitor is in inner reporting model"
            )
            return
        }
        ImageReporter.report(imageInfo)
    }

    override fun install() {
        LLog.info(TAG, "ImageModule install")
    }

    override fun taskFactory(): TaskFactory {
        // Each call builds a new plugin, reading the toggle and config values at that moment.
        return ImageTaskPlugin(ToggleFlags.imageToggle(), ConfigHolder.imageConfig())
    }

    override fun taskFactories(): List<TaskFactory> {
        // orEmpty yields an empty list wherever the inherited default gives null.
        return super<DynamicTaskProvider>.taskFactories().orEmpty()
    }

    companion object {
        private const val TAG = "IMAGE_Module"
    }
}
