/*
 * Sets up the ShopeeTracker SDK when constructed and forwards performance, UBT and APMS data to
 * it. The init block builds the tracker from ApmParams and TrackingConfig. It then registers a
 * meta supplier and a config object whose getters read those two sources again each time the SDK
 * calls them. trackPerformance wraps a TrackEvent in PerformanceEvent, while trackUbt turns the
 * event's JSON into plain Kotlin maps, lists and numbers through toMap, toPlainValue and
 * toProperNumber before handing it to the UBT tracker.
 */
package app.tracking

import app.json.toJsonObject
import app.log.LoggerFacade
import app.tracking8.ImpressionData
import app.tracking8.TrackConfigUrl
import app.tracking.config.TrackingConfig
import app.tracking2.PageViewEvent
import app.tracking2.TrackEvent
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.internal.LazilyParsedNumber
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.apm.base.utils.SystemUtil
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.TrackerFactory
import com.dalveren.shopeetracker.bimodel.TrackingMeta
import com.dalveren.shopeetracker.bimodel.TrackingPlatform
import com.dalveren.shopeetracker.interfaces.ShopeeTrackerConfigInterface
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import com.dalveren.shopeetracker.model.EventDataSource
import java.util.Locale
import patronus.endpoints.PatronusUrls

/**
 * 基于 ShopeeTracker 的埋点上报 API
 */
class ShopeeTrackerApi(private val config: TrackingConfig, private val params: ApmParams) {

    companion object {
        private const val TAG = "ShopeeTrackerAPI"
    }

    /**
     * 构造 ShopeeTracker
     */
    init {

        // TrackerHolder.context is lateinit, so it must be assigned before this constructor runs
        // or this read throws.
        val context = TrackerHolder.context
        // Country is lowercased with the default locale, and a null country becomes an empty
        // string, which is also what buildConfigUrl receives.
        val country = params.getCountry()?.lowercase(Locale.getDefault()).orEmpty()
        val trackingUrl = params.getTrackerUrl()
        val configUrl = TrackConfigUrl.buildConfigUrl(country)

        ShopeeTracker.initialize(
            ShopeeTracker.Builder(context)
                .setTrackingUrl(trackingUrl)
                .setApmsTrackingUrl(PatronusUrls.apmsTrackingUrl())
                .setConfigUrl(configUrl)
                .setMonitorEnabled(false)
                .setHttpClient(config.getHttpClient())
                .setEnabled(true)
        )

        // Must come after initialize, because setupShopeeTracker calls ShopeeTracker.getInstance()
        // to register the meta function and config.
        setupShopeeTracker()
        LoggerFacade.debug(TAG) {
            "[init] url:[$trackingUrl] config:[$configUrl]"
        }
    }

    /**
     * 构造 TrackingMeta
     */
    private fun buildTrackingMeta(): TrackingMeta {
        // Each call of the lambda registered in setupShopeeTracker builds a fresh TrackingMeta
        // from the current params and config.
        val meta = TrackingMeta()
        // 固定的 Android
        meta.platform = TrackingPlatform.ANDROID
        meta.app_version = SystemUtil.getAppVersionName(TrackerHolder.context)
        meta.locale = params.getCountry()?.lowercase(Locale.getDefault()).orEmpty()
        // finger_print and advertising_id both take the device id, and both are empty strings when
        // it is absent.
        meta.finger_print = params.getDeviceId().orEmpty()
        meta.advertising_id = params.getDeviceId().orEmpty()
        meta.appId = config.getAppId()
        return meta
    }

    /**
     * 将 JsonPrimitive 转换为合适的数字类型
     */
    private fun JsonPrimitive.toProperNumber(): Any {
        // Plain Kotlin number types come back as the same value. Only Gson's LazilyParsedNumber is
        // parsed further, and any other Number subtype is returned unchanged.
        val number = asNumber
        return if (number is Long) {
            // 当你获取到 Number 类型时，它可能是 Long，Int 或者其他特殊类型:
            val number: Long = number.toLong()
            number
        } else if (number is Int) {
            val number: Int = number.toInt()
            number
        } else if (number is Double) {
            val number: Double = number.toDouble()
            number
        } else if (number is Float) {
            val number: Float = number.toFloat()
            number
        } else if (number is Byte) {
            val number: Byte = number.toByte()
            number
        } else if (number is Short) {
            val number: Short = number.toShort()
            number
        } else if (number is LazilyParsedNumber) {
            // For example, a lazy "12" becomes 12L and a lazy "1.5" becomes 1.5.
            number.parseNumber()
        } else {
            number
        }
    }

    /**
     * Returns null for null, empty or non-numeric input such as "abc", logging the exception
     * message in the last case; "42" gives 42L.
     */
    private fun parseLong(raw: String?): Long? {
        if (raw.isNullOrEmpty()) return null

        return try {
            raw.toLong()
        } catch (e: Exception) {
            // 发生异常，catch住异常并打印错误
            LoggerFacade.debug(TAG) { "${e.message.orEmpty()}" }
            null
        }
    }

    /**
     * 注册 LocaleId 和 UserId 等信息
     */
    private fun setupShopeeTracker() {
        // Registering a lambda rather than a built TrackingMeta defers the build until the tracker
        // asks for meta.
        ShopeeTracker.getInstance().setTrackingMetaFunction { buildTrackingMeta() }
        ShopeeTracker.getInstance().setConfigInstance(
            object : ShopeeTrackerConfigInterface {
                override fun getFingerPrint(): String {
                    // 取不到传空字符串
                    return config.getFingerPrint().orEmpty()
                }

                override fun getShortDfpToken(): String {
                    // 取不到传空字符串
                    return config.getShortDfpToken().orEmpty()
                }

                override fun getAbtestSignature(): String {
                    return config.getAbtestSignature().orEmpty()
                }

                // Always returns null.
                override fun getAppsflyerId(): String? {
                    return null
                }

                override fun getUserId(): Long {
                    // A missing or unparsable user id is reported as 0L.
                    val userId: Long? = parseLong(params.getUserId())
                    // 没有用户 Id 直接传0
                    return userId ?: 0L
                }

                override fun getExpData(key: String): AbtestExperimentsData? {
                    // A null from config is returned as null.
                    val expData: AbtestExperimentsData = config.getExpData(key) ?: return null
                    return expData
                }

                override fun getRNVersion(): String {
                    return params.getRnSDKVersion() ?: ""
                }
            }
        )
    }

    /**
     * 将 JsonElement 转换为普通值
     */
    private fun JsonElement.toPlainValue(): Any {
        // Converts recursively: primitives become Boolean, a number or String, arrays become List
        // and objects become Map. Any other element, such as JsonNull, is returned as the
        // JsonElement itself.
        return when (this) {
            is JsonPrimitive -> {
                when {
                    isBoolean -> this.asBoolean
                    this.isNumber -> this.toProperNumber()
                    isString -> this.asString
                    else -> {
                        // fallback
                        this
                    }
                }
            }
            is JsonArray -> {
                map { it.toPlainValue() }
            }
            is JsonObject -> this.toMap()
            else -> {
                // fallback
                this
            }
        }
    }

    /**
     * 将 JsonObject 转换为 Map
     */
    private fun JsonObject.toMap(): Map<String, Any> {
        // Any throwable during conversion is logged and yields an empty map, so one bad nested
        // value drops the whole object instead of propagating.
        return try {
            entrySet().associate { (key, value) -> key to value.toPlainValue() }.also {
                LoggerFacade.debug(TAG) { "toMap() >>> $this => $it" }
            }
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "toMap() >>> failed with $e" }
            mapOf()
        }
    }

    /**
     * 解析 Number
     */
    private fun LazilyParsedNumber.parseNumber(): Number {
        // Chooses the type by the presence of a dot. "3.0" gives 3.0 as a Double and "7" gives 7L.
        // A dotless value that toLongOrNull rejects, such as "1e5" or one beyond the Long range,
        // gives 0L.
        return try {
            val str = this.toString()
            val isFloat = str.contains('.')
            if (isFloat) {
                str.toDouble()
            } else {
                str.toLongOrNull() ?: 0L
            }
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "toProperNumber() >>> failed with $e" }
            // This error fallback is an Int 0, unlike the Long 0L used above.
            0
        }
    }

    /**
     * 最终上报 Performance 的方法
     */
    fun trackPerformance(event: TrackEvent) {
        val performanceService = TrackerFactory.performance

        // A missing type, dataType or data drops the event without logging; only extra has a
        // default, an empty JsonObject.
        val type = event.type ?: return
        val dataType = event.dataType ?: return
        val data = event.data ?: return

        // The new val shadows the parameter, but inside its own initializer event still refers to
        // the incoming TrackEvent.
        val event = PerformanceEvent(
            type = type,
            dataType = dataType,
            data = data,
            extra = event.extra ?: JsonObject()
        )

        performanceService.report(event)
    }

    /**
     * 最终上报 UBT 埋点的方法
     */
    fun trackUbt(event: PageViewEvent) {
        // Any throwable, including one from toJsonObject or toMap, is caught and logged, so UBT
        // failures do not reach the caller.
        try {
            // Events without an operation are dropped.
            val operation = event.operation ?: return
            // For impressions, data is wrapped in ImpressionData's viewedObjects list, which is
            // empty when data is null. Other operations send data as it is.
            val extraData = if (operation == "impression") {
                ImpressionData(viewedObjects = listOfNotNull(event.data)).toJsonObject()
            } else {
                event.data
            }
            // pageSection and elementId fall back to empty strings, and eventData is null when
            // extraData is null.
            TrackerFactory.ubtTracker.reportEventSource(
                source = EventDataSource(
                    eventName = operation,
                    pageType = event.pageType,
                    pageSection = event.pageSection.orEmpty(),
                    elementId = event.targetType.orEmpty(),
                    eventData = extraData?.toMap()
                )
            )
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "track fail: ${e.message}" }
        }
    }

    fun noop() {
    }

    fun scheduleTracking(isColdLaunch: Boolean) {
        // The ?. call skips scheduling when getInstance() returns null.
        ShopeeTracker.getInstance()?.schedule(isColdLaunch)
    }

    fun uploadApmsData(data: ByteArray) {
        // The bytes are handed to the APMS tracker with no conversion here.
        TrackerFactory.apmsTracker.send(data)
    }
}
