/*
 * Wraps one ImageInfo2 as a protobuf report record under the task name "IMAGE". mapToPbData copies
 * the record's fields into a Metric, tags a common-info block with the AndroidImage point id, and
 * joins both into a DataOuterClass.Data. The data property hands back the same wrapped record, so
 * the caller can use the raw event and the protobuf form side by side.
 */
package com.dalveren.luban.module.image.data

import com.dalveren.luban.common.model.common.CommonInfo
import beeshop.apm.protocol.DataOuterClass
import image.monitor.ImageInfo2
import monitor.MonitorEventInfo
import monitor.ReportData

data class ImagePbInfo(val imageInfo: ImageInfo2) : ReportData {

    override fun isPbData(): Boolean {
        return true
    }

    override fun taskName(): String {
        return "IMAGE"
    }

    /**
     * Any Throwable raised while building, including Errors, is caught and turned into null, so
     * callers get either a full message or no payload at all.
     */
    override suspend fun mapToPbData(): DataOuterClass.Data? {
        try {
            val commonInfo = CommonInfo().setPointId(CommonInfo.PointId.AndroidImage).toPBCommonInfo()
            // Text fields go to dimension slots and numbers go to value slots. Booleans are
            // encoded two ways: isRequestCancelled becomes "y" or "n" in dimension 17, while
            // isDownloadFail, isDecodeFail, isHitDiskCache and isHitMemoryCache become 1.0 or 0.0.
            // For example, a request served from disk cache but not from memory sets value19 to
            // 1.0 and value20 to 0.0. isNeedRetry instead goes to dimension 25 as "true" or
            // "false". Dimensions 14, 15 and 21 and values 23 and 24 are left unset.
            val imageMetric = DataOuterClass.Metric.newBuilder()
                .setEventType(1017)
                .setDimension0(imageInfo.pageId)
                .setDimension1(imageInfo.imageType)
                .setDimension2(imageInfo.imageURL)
                .setDimension3(imageInfo.extra)
                .setDimension4(imageInfo.downloadError)
                .setDimension5(imageInfo.decodeError)
                .setDimension6(imageInfo.businessType)
                .setDimension7(imageInfo.pageLoadingState)
                .setDimension8(imageInfo.requestSource)
                .setDimension9(imageInfo.moduleName)
                .setDimension10(imageInfo.pageName)
                .setDimension11(imageInfo.componentName)
                .setDimension12(imageInfo.xmlFileName)
                .setDimension13(imageInfo.imageSourceName)
                .setDimension16(imageInfo.dataSource)
                .setDimension17(if (imageInfo.isRequestCancelled) "y" else "n")
                .setDimension18(imageInfo.downloadErrorCode)
                .setDimension19(imageInfo.imageSourceUrl)
                .setDimension20(imageInfo.requestType)
                .setDimension22(imageInfo.optimalWidth)
                .setDimension23(imageInfo.optimalHeight)
                .setDimension24(imageInfo.viewName)
                .setDimension25(imageInfo.isNeedRetry.toString())
                .setValue0(imageInfo.downloadStartTime)
                .setValue1(imageInfo.downloadEndTime)
                .setValue2(imageInfo.downloadTime)
                .setValue3(if (imageInfo.isDownloadFail) 1.0 else 0.0)
                .setValue4(imageInfo.decodeStartTime)
                .setValue5(imageInfo.decodeEndTime)
                .setValue6(imageInfo.decodeTime)
                .setValue7(imageInfo.backgroundDecode.toDouble())
                .setValue8(if (imageInfo.isDecodeFail) 1.0 else 0.0)
                .setValue9(imageInfo.imageWidth)
                .setValue10(imageInfo.imageHeight)
                .setValue11(imageInfo.memoryUsage.toDouble())
                .setValue12(imageInfo.viewWidth)
                .setValue13(imageInfo.viewHeight)
                .setValue14(imageInfo.imageScale)
                .setValue15(imageInfo.deviceScale)
                .setValue16(imageInfo.requestStartTime)
                .setValue17(imageInfo.memoryLoadStartTime)
                .setValue18(imageInfo.imageDataSize.toDouble())
                .setValue19(if (imageInfo.isHitDiskCache) 1.0 else 0.0)
                .setValue20(if (imageInfo.isHitMemoryCache) 1.0 else 0.0)
                .setValue21(imageInfo.currentTotalImageMemoryCacheSize)
                .setValue22(imageInfo.memoryLoadEndTime)
                .setValue25(imageInfo.diskLoadStartTime)
                .setValue26(imageInfo.diskLoadEndTime)
                .setValue27(imageInfo.requestEndTime)
                .setValue28(imageInfo.imageLoadTotalDuration)
                .setValue29(imageInfo.diskLoadDuration)
                .setExtra(imageInfo.getExtraInfoWithSample())
                .build()
            // The metric and the common block built above are combined into the single message
            // that is returned.
            return DataOuterClass.Data.newBuilder()
                .setMetric(imageMetric)
                .setCommon(commonInfo)
                .build()
        } catch (tr: Throwable) {
            return null
        }
    }

    /**
     * Returns the constructor's ImageInfo2 instance itself rather than a copy, so it reflects any
     * later changes to that object.
     */
    override val data: MonitorEventInfo get() {
        return imageInfo
    }
}
