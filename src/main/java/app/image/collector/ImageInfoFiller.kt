package app.image.collector

import app.image.glide.GlideCacheKeys
import app.imageloader.ExtraInfo
import image.monitor.ImageInfo2

/** Copies the caller's request extras (module, page, component, layout file, source) into a monitor record. */
object ImageInfoFiller {
    fun fillExtraInfo(info: ImageInfo2, extraInfo: ExtraInfo?) {
        extraInfo ?: return
        info.moduleName = extraInfo.getValue(GlideCacheKeys.moduleNameKey)
        info.pageName = extraInfo.getValue(GlideCacheKeys.pageNameKey)
        info.componentName = extraInfo.getValue(GlideCacheKeys.componentNameKey)
        info.xmlFileName = extraInfo.getValue(GlideCacheKeys.xmlFileNameKey)
        info.imageSourceName = extraInfo.getValue(GlideCacheKeys.imageSourceNameKey)
    }
}
