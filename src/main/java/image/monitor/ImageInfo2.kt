/*
 * Holds the monitoring record for one image request, reported as an IMAGE event through the
 * MonitorEventInfo base class. Callers set the flags, URLs, sizes, timestamps and error texts as
 * the load moves through memory cache, disk cache, download and decode. Numeric fields start at -1
 * to mean "not measured" and strings start empty. resetInvalidSize sanitises view dimensions
 * before reporting, getExtraConfig hands the base class the image config, and toString dumps most
 * fields for logging.
 */
package image.monitor

import ccms.config.CcmsConfig
import ccms.config.ConfigHolder
import com.dalveren.luban.common.model.MonitorEventType
import monitor.MonitorEventInfo

/**
 * Every field is a public var with a default, so one instance can be filled in gradually across
 * the load stages.
 */
class ImageInfo2 : MonitorEventInfo(MonitorEventType.IMAGE)
{
    /**
     * These stage flags start false and are set independently; nothing in this class keeps them
     * consistent with the failure flags or the timings.
     */
    var isDownloadFinished: Boolean = false
    var isDecodeFinished: Boolean = false
    var isHitDiskCache: Boolean = false
    var isHitMemoryCache: Boolean = false
    var isRequestCancelled: Boolean = false

    /**
     * 加载失败
     **/
    var isDownloadFail: Boolean = false
    /**
     * Kept apart from isDownloadFail so a report can tell a decode failure from a download
     * failure.
     */
    var isDecodeFail: Boolean = false

    /**
     * 是否需要重试
     **/
    var isNeedRetry: Boolean = false

    /**
     * 图片链接
     **/
    var imageURL: String = ""

    /**
     * 图片源链接
     **/
    var imageSourceUrl: String = ""

    /**
     * 图片类型
     **/
    var imageType: String = ""

    /**
     * 图片原始尺寸
     **/
    var imageWidth: Double = -1.0
    /**
     * The -1.0 default means not measured, and the same convention applies to the size, scale and
     * time fields below.
     */
    var imageHeight: Double = -1.0

    /**
     * 图片展示尺寸
     **/
    var viewWidth: Double = -1.0
    /**
     * resetInvalidSize replaces either view dimension with 0.0 when its magnitude exceeds 1.0E8.
     */
    var viewHeight: Double = -1.0

    /**
     * These are strings with an empty default, unlike the Double size fields, so "unset" is
     * checked differently here.
     */
    var optimalWidth: String = ""
    var optimalHeight: String = ""

    /**
     * 图片内存大小
     **/
    var memoryUsage: Int = -1

    /**
     * 图片数据大小
     **/
    var imageDataSize: Int = -1

    /**
     * 图片缩放比例
     **/
    var imageScale: Double = -1.0

    /**
     * 设备缩放比例
     **/
    var deviceScale: Double = -1.0

    /**
     * 页面 ID
     **/
    var pageId: String = ""
    var requestSource: String = ""

    /**
     * 图片请求耗时
     **/
    var requestStartTime: Double = -1.0
    /**
     * Start, end and duration fields are stored side by side; no duration here is computed from
     * its endpoints, so whoever fills them must keep them consistent.
     */
    var requestEndTime: Double = -1.0
    var imageLoadTotalDuration: Double = -1.0

    var memoryLoadStartTime: Double = -1.0
    var memoryLoadEndTime: Double = -1.0

    var diskLoadStartTime: Double = -1.0
    var diskLoadEndTime: Double = -1.0
    var diskLoadDuration: Double = -1.0

    /**
     * 图片下载耗时
     **/
    var downloadStartTime: Double = -1.0
    var downloadEndTime: Double = -1.0
    var downloadTime: Double = -1.0

    /**
     * 图片解码耗时
     **/
    var decodeStartTime: Double = -1.0
    var decodeEndTime: Double = -1.0
    var decodeTime: Double = -1.0

    /**
     * 加载失败对应的错误
     **/
    var downloadError: String = ""
    /**
     * The error code is a string, so a numeric code has to be converted before it is assigned.
     */
    var downloadErrorCode: String = ""

    /**
     * 解码失败对应的错误
     **/
    var decodeError: String = ""

    /**
     * 图片加载发生时的 View Name
     **/
    var viewName: String = ""

    /**
     * 图片加载发生时的 页面
     **/
    var pageName: String = ""

    /**
     * 图片加载发生时的组件名称
     **/
    var componentName: String = ""


    /**
     * XML 文件名称
     **/
    var xmlFileName: String = ""

    /**
     * 加载图片的来源
     **/
    var imageSourceName: String = ""

    /**
     * 模块
     **/
    var moduleName: String = ""

    /**
     * Request 的额外信息
     **/
    var requestExtraInfo: String = "{}"


    /**
     * 额外信息
     **/
    var extra: String = ""

    /**
     * 页面加载状态
     **/
    var pageLoadingState: String = ""

    /**
     * 是否在子线程解码
     */
    var backgroundDecode: Int = 1

    /**
     * 当前图片内存缓存总大小
     */
    var currentTotalImageMemoryCacheSize: Double = -1.0

    /**
     * These defaults label a record as a native Glide load unless a caller overrides them.
     */
    var businessType: String = "Native"

    var dataSource: String = "Glide"

    var requestType: String = ""

    /**
     * The comparisons are strict: 2.5E8 becomes 0.0, exactly 1.0E8 is kept, and the -1.0 default
     * is untouched. After this call, 0.0 means an out-of-range value was seen and -1.0 still means
     * unset.
     */
    fun resetInvalidSize() {
        if(viewWidth > 1.0E8 || viewWidth < -1.0E8) {
            viewWidth = 0.0
        }
        if(viewHeight > 1.0E8 || viewHeight < -1.0E8) {
            viewHeight = 0.0
        }
    }

    /**
     * Rebuilt on each call from ConfigHolder, because this class does not cache the config.
     */
    override fun getExtraConfig(): CcmsConfig {
        return ConfigHolder.imageConfig()
    }

    /**
     * The raw string begins with a newline and the header says ImageInfo; boolean labels drop the
     * "is" prefix, pageLoadingState appears as isPageLoading, and fields such as isNeedRetry,
     * viewName and requestSource are not printed.
     */
    override fun toString(): String {
        return """
 ImageInfo(
 pageId='${pageId}',
 imageType='${imageType}',
 imageURL='${imageURL}',
 imageSourceUrl='${imageSourceUrl}',
 extra='${extra}',
 downloadError='${downloadError}',
 decodeError='${decodeError}',
 businessType='${businessType}',
 requestExtraInfo='${requestExtraInfo}',
 moduleName='${moduleName}',
 pageName='${pageName}',
 componentName='${componentName}',
 xmlFileName='${xmlFileName}',
 imageSourceName='${imageSourceName}',
 downloadStartTime=${downloadStartTime},
 downloadEndTime=${downloadEndTime},
 downloadTime=${downloadTime},
 downloadFail=${isDownloadFail},
 decodeStartTime=$decodeStartTime,
 decodeEndTime=$decodeEndTime,
 decodeTime=$decodeTime,
 backgroundDecode=$backgroundDecode,
 isPageLoading=$pageLoadingState,
 decodeFail=${isDecodeFail},
 imageWidth=${imageWidth},
 imageHeight=${imageHeight},
 memoryUsage=${memoryUsage},
 viewWidth=${viewWidth},
 viewHeight=${viewHeight},
 imageScale=${imageScale},
 deviceScale=$deviceScale,
 imageDataSize=${imageDataSize},
 downloadFinished=${isDownloadFinished},
 hitDiskCache=$isHitDiskCache,
 hitMemoryCache=$isHitMemoryCache,
 currentTotalImageMemoryCacheSize=$currentTotalImageMemoryCacheSize,
 dataSource=$dataSource,
 isRequestCancelled=$isRequestCancelled,
 downloadErrorCode=${downloadErrorCode},
 requestStartTime=${requestStartTime},
 requestEndTime=$requestEndTime,
 imageLoadTotalDuration=$imageLoadTotalDuration,
 memoryLoadStartTime=$memoryLoadStartTime,
 memoryLoadEndTime=$memoryLoadEndTime,
 diskLoadStartTime=$diskLoadStartTime,
 diskLoadEndTime=$diskLoadEndTime,
 diskLoadDuration=$diskLoadDuration,
 optimalWidth=${optimalWidth},
 optimalHeight=${optimalHeight},
 requestType=${requestType},
 decodeFinished=${isDecodeFinished})"""
    }
}
