/*
 * Holds the app-wide settings read from a JSON config, with each field tied to its JSON key by a
 * Gson @SerializedName annotation. Every constructor parameter has a default, so an instance can
 * be built with no arguments. Several defaults are computed only when no value is passed: the API
 * host list, the live chat and customer-service host lists and the DNS cache whitelist are derived
 * from GlobalConfig.instance and UrlConstants, and others come from SupportConfig and the Luban
 * and RN bundle defaults objects. Those sources must be ready before construction. webAllowedHosts
 * joins three of the host lists into one list without repeats.
 */
package app.config5

import android.net.Uri
import ccms.config.CcmsConfig2
import com.dalveren.android.dorrovik.config.PopConfig
import com.dalveren.foody.driver.global.config.data.AppSlcConfig
import com.dalveren.foody.driver.global.config.data.AssignOrderConfig
import com.dalveren.foody.driver.global.config.data.BIConfig
import com.dalveren.foody.driver.global.config.data.DeviceOptimizeConfig
import com.dalveren.foody.driver.global.config.data.DyeingLogConfig
import com.dalveren.foody.driver.global.config.data.LocationConfig
import com.dalveren.foody.driver.global.config.data.LoginConfig
import com.dalveren.foody.driver.global.config.data.QuickReplyConfig
import com.dalveren.foody.driver.global.config.data.UniversalLinkItem
import com.dalveren.foody.driver.global.config.data.UpdateConfig
import com.dalveren.foody.push.core.WssConfig
import app.cronet.CronetConfig
import app.luban.init.LubanApmsCcmsDefaults
import app.luban.init.LubanApmsToggleDefaults
import app.push.handlers.DriverCoreServerConfig
import app.support2.GlobalConfig
import app.support2.SupportConfig
import app.video4.VideoCompressConfig
import dnscache.DnsCacheConfig
import rnbundle.RnBundleUpdateConfig
import rnbundle.RnBundleUpdateDefaults
import luban.toggle.ToggleConfig
import app.config.UrlConstants
import com.google.gson.annotations.SerializedName

/**
 * 封装了App相关的配置
 */
data class AppGlobalConfig(

    @SerializedName("opening_cities")
    val openingCities: List<String> = emptyList(),

    @SerializedName("domain_black_list")
    val domainBlackList: List<String> = emptyList(),

    @SerializedName("login_page_url_prefix")
    val loginPageUrlPrefix: String = "food-driver.business.accounts.",

    @SerializedName("login")
    val loginConfig: LoginConfig = LoginConfig(),

    @SerializedName("update")
    val updateConfig: UpdateConfig = UpdateConfig(),

    @SerializedName("assign_order")
    val assignOrderConfig: AssignOrderConfig = AssignOrderConfig(),

    @SerializedName("location_monitor_config")
    val locationMonitorConfig: LocationConfig = LocationConfig(),

    @SerializedName("pop_config_list")
    val popConfigList: List<PopConfig> = emptyList(),

    @SerializedName("ChatToggle")
    val chatToggle: Boolean = true,

    /** Hosts whose requests from the RN client keep their own User-Agent in front of the app's. */
    @SerializedName("rn_bundle_info_reported")
    val rnBundleInfoReported: List<String> = emptyList(),

    @SerializedName("work_rn_bundle_update")
    val workRnBundleUpdate: RnBundleUpdateConfig = RnBundleUpdateDefaults.instance.defaultConfig(),

    @SerializedName("hamsterSampling")
    val apmSampling: Long = 0,

    @SerializedName("netReportSampling")
    val netReportSampling: Long = 0,

    /** Per mille of devices that measure and report the network quality (NetworkQualityTask). */
    @SerializedName("networkQualitySampling")
    val networkQualitySampleRate: Long = 0,

    @SerializedName("device_optimize")
    val deviceOptimize: DeviceOptimizeConfig = DeviceOptimizeConfig(),

    @SerializedName("security_init_enable")
    val securityInitEnable: Boolean = true,

    @SerializedName("rn_gray_strategy")
    val rnGrayStrategy: RnGrayStrategyConfig = RnGrayStrategyConfig(),

    @SerializedName("dyeing_log")
    val dyeingLogConfig: DyeingLogConfig = DyeingLogConfig(),

    @SerializedName("push_channel_reconnect_config")
    val pushChannelReconnectConfig: PushChannelReconnectConfig = PushChannelReconnectConfig(),

    @SerializedName("feedback")
    val feedbackConfig: FeedbackConfig = FeedbackConfig(),

    @SerializedName("report_log_max_days")
    val reportLogMaxDays: Long = 2,

    @SerializedName("chat_text_max_length")
    val chatTextMaxLength: Long = 600,

    @SerializedName("push_ping_internal")
    val pushPingInternal: Long = 55,


    // #region Server Config
    @SerializedName("core_server")
    val coreServerConfig: DriverCoreServerConfig = DriverCoreServerConfig(),

    // endregion

    @SerializedName("bi_config")
    val biConfig: BIConfig = BIConfig(),

    @SerializedName("deeplink_black_list")
    val deepLinkBlackList: List<String> = emptyList(),

    @SerializedName("chat_quick_reply")
    val chatQuickReplyList: List<QuickReplyConfig> = emptyList(),

    @SerializedName("splashInfoList")
    val splashInfoList: List<Any> = emptyList(),

    @SerializedName("geo")
    val geoConfig: GeoConfig = GeoConfig(),

    @SerializedName("information")
    val informationConfig: InformationConfig = InformationConfig(),

    @SerializedName("terms")
    val termsConfig: TermsConfig = TermsConfig(),

    @SerializedName("thread_pool_monitor")
    val threadPoolMonitorConfig: ThreadPoolMonitorConfig = ThreadPoolMonitorConfig(),
    @SerializedName("upload_receipt_overtime")
    val uploadReceiptOvertime: Int = 60000,

    @SerializedName("help_center_url")
    val helpCenterUrl: String = SupportConfig.INSTANCE.getHelpUrl(),

    /** The hybrid (web) page the app opens from the main screen and the chat. */
    @SerializedName("hybrid_url")
    val hybridUrl: String = network.UrlConstants.FOOD_WEB_BASE_URL,

    @SerializedName("dns_opt_sampling")
    val enableDnsSampling:Long=0L,

    @SerializedName("upload_http_first")
    val uploadHttpFirst: Boolean=false,

    @SerializedName("upload_http_timeout")
    val uploadHttpTimeout: Long = 60000L,

    @SerializedName("upload_via_mms_ratio")
    val uploadViaMmsRatio: Int = 0,

    @SerializedName("benefit")
    val benefitConfig: BenefitConfig = BenefitConfig(),

    @SerializedName("universal_link_whitelist")
    val universalLinkWhiteList: List<UniversalLinkItem> = listOf(
        UniversalLinkItem("kbank.kplus://"),
        UniversalLinkItem("ktbnext://next.co.th/partner-payments?partnerDeeplinkUrl="),
        UniversalLinkItem("ktbnextuat://next.co.th/partner-payments?partnerDeeplinkUrl="),
        UniversalLinkItem("bualuangmbanking://mbanking.payment\\?paymentRequestId=", isRegex = true),
        UniversalLinkItem("scbeasy://"),
    ),
    @SerializedName("max_upload_face_recognition_size")
    val maxUploadFaceRecognitionSize: Long = (188 * 1024).toLong(),

    @SerializedName("media_upload_channel")
    val mediaUploadChannel: Int = 1,

    @SerializedName("spp_security_hosts")
    val sppSecurityHosts: List<String> = emptyList(),

    @SerializedName("consent")
    val consent: ConsentConfig = ConsentConfig(),

    @SerializedName("page_monitor")
    val pageMonitorConfig: PageMonitorConfig = PageMonitorConfig(),

    @SerializedName("memory_monitor")
    val memoMonitorConfig: MemoryUsageConfig = MemoryUsageConfig(),

    @SerializedName("network_monitor")
    val netMonitorConfig: NetworkMonitorConfig = NetworkMonitorConfig(),

    @SerializedName("httpdns_grayscale")
    val httpDNSGrayscale: Int = 100,

    @SerializedName("cronet")
    var cronetConfig: CronetConfig? = null,


    @SerializedName("ac_sap_domain_list")
    val acSapDomainList: List<String> = mutableListOf<String>().also { list ->
        val uri = Uri.parse(GlobalConfig.instance.foodyBaseUrl)
        uri?.host?.let { list.add(it) }
        // The second base URL is parsed on its own, so this default list ends with zero, one or
        // two hosts. If both URLs share a host, it appears twice here, and webAllowedHosts drops
        // the repeat with distinct.
        val uri1 = Uri.parse(UrlConstants.baseUrl)
        // Entries are appended in order, so when both hosts are present the foodyBaseUrl host
        // comes first.
        uri1?.host?.let { list.add(it) }
    },

    @SerializedName("gps_detector_enable")
    val gpsDetectorEnable: Boolean = false,

    @SerializedName("gps_detector_cities")
    val gpsDetectorCities: List<Int>? = null,

    @SerializedName("luban_apms_toggle")
    val lubanApmsToggle: ToggleConfig? = LubanApmsToggleDefaults.instance.defaultConfig(),

    @SerializedName("luban_apms_ccms")
    val lubanApmsCcms: CcmsConfig2? = LubanApmsCcmsDefaults.instance.defaultConfig(),

    @SerializedName("slc")
    val slcConfig: AppSlcConfig = AppSlcConfig(),

    @SerializedName("profile")
    val profileConfig: ProfileConfig? = null,

    @SerializedName("show_monthly_income")
    val showIncomeSummaryExport: Boolean = true,

    @SerializedName("video_compress")
    val videoCompressConfig: VideoCompressConfig = VideoCompressConfig(),

    @SerializedName("enable_page_id")
    val enablePageId: Boolean = false,

    @SerializedName("crash_guard")
    val crashGuardConfig: AppCrashGuardConfig? = AppCrashGuardConfig(),

    //live_chat
    @SerializedName("live_chat_gray_scale")
    val liveChatGrayScale: Int = 0,

    @SerializedName("live_chat_domain_list")
    val liveChatDomainList: MutableList<String> = mutableListOf<String>().also { list ->
        val config = GlobalConfig.instance
        // The comparison is exact and case-sensitive, so only an environment of precisely "live"
        // takes the production branch. Any other value gets hosts that carry the environment name.
        if (config.environment != "live") {
            // The environment name becomes its own label after the leading chatbot label, with the
            // region domain last. For example, environment uat and regionDomain co.id give
            // chatbot.uat.<fixed label>.co.id.
            list.add("chatbot.${config.environment}.shopee.${config.regionDomain}")
            // Uses the same pattern with an extra leading label, so non-live environments always
            // get exactly two live chat hosts.
            list.add("shopeefood.chatbot.${config.environment}.shopee.${config.regionDomain}")
        } else {
            // Production hosts leave out the environment label, but the region domain is still
            // appended, so each region gets its own pair of hosts.
            list.add("chatbot.shopee.${config.regionDomain}")
            // This is the second production host, so the live branch also yields exactly two
            // entries, matching the non-live branch.
            list.add("shopeefood.chatbot.shopee.${config.regionDomain}")
        }
    },

    @SerializedName("cs_domain_list")
    val csDomainList: MutableList<String> = mutableListOf<String>().also { list ->
        val config = GlobalConfig.instance
        // Follows the same rule as the live chat list: a single customer-service host, with the
        // environment label only outside "live".
        if (config.environment != "live") {
            // For example, environment uat with regionDomain co.id puts uat as the second label,
            // right after cs.
            list.add("cs.${config.environment}.shopee.${config.regionDomain}")
        } else {
            // In production the host is the cs label, the fixed label and the region domain, with
            // nothing in between.
            list.add("cs.shopee.${config.regionDomain}")
        }
    },

    @SerializedName("security_config")
    val securityConfig: TmsConfig = TmsConfig(),

    @SerializedName("in_app_call")
    val inAppCallConfig: DriverInAppCallConfig = DriverInAppCallConfig(),

    @SerializedName("dns_cache_config")
    val dnsCacheConfig: DnsCacheConfig = DnsCacheConfig(domainWhitelist = mutableListOf<String>().also { list ->
        val uri = Uri.parse(GlobalConfig.instance.foodyBaseUrl)
        // A separate list is built here instead of reusing acSapDomainList. The DNS cache
        // whitelist starts with the same hosts but is its own object, so a JSON value for one key
        // leaves the other's default untouched.
        uri?.host?.let { list.add(it) }
        // As above, a URL without a host adds nothing, so the whitelist can be empty when neither
        // base URL has a host.
        val uri1 = Uri.parse(UrlConstants.baseUrl)
        // Duplicate hosts are not removed here, so when both base URLs share a host the whitelist
        // holds it twice.
        uri1?.host?.let { list.add(it) }
    }),

    @SerializedName("enable_biometric_login")
    val enableBiometricLogin: Boolean = true,

    @SerializedName("enable_mms_image_loader")
    val enableIxdeViaLoader: Boolean = true,

    @SerializedName("push_wss_configure")
    val pushWssConfig: WssConfig = WssConfig(),

    @SerializedName("cod_config")
    val codConfig: CodConfig = CodConfig(),

    /** Whether the driver's hub (income summary's hub entry) is on; off unless the server config sets it. */
    @SerializedName("is_hub_enabled")
    val isHubEnabled: Boolean = false,
) {
    /** The hosts a hybrid page may load: the app's own API hosts, live chat and customer service. */
    fun webAllowedHosts(): List<String> = (acSapDomainList + liveChatDomainList + csDomainList).distinct()
}
