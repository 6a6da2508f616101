/*
 * Runs as a startup task that configures the mms SDK and its companion upload and image libraries.
 * run first calls initMms, which registers a FenleVo registry whose modules answer the SDK's
 * questions about user auth, app version, device id, environment, region, logging, networking and
 * experiment lookup by delegating to the app's login, config, device and AbTest helpers. The one
 * httpClient is handed to the network module and to the upload config saved for each code in
 * MmsUploadHelper.bizCodes, so both paths share the same client. The other libraries are
 * initialised after the registry, in the order run lists them.
 */
package app.mms

import android.app.Application
import android.util.Log
import appcontext.appContext
import app.config4.ConfigHolder
import app.cronet.queue.OkHttpTask
import app.device5.DeviceIdUtils
import device.parseLongOrNull
import app.imageloader4.ImageLoaderInitializer
import app.log.LoggerFacade
import app.login.LoginRepository
import app.support2.GlobalConfig
import abtest.AbTestManager
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.pictureuploader.MmsRegionType
import com.dalveren.sz.fenlevo.modules.ApplicationModule
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import imageupload.ImageUploader
import imageupload.UploadInitializer
import mms.image.MMSImgUrlLibrary
import fenlevo.FenleVo
import fenlevo.FenleVoManager
import network.HttpClients
import okhttp3.OkHttpClient
import bootstrap.UploadBootstrap
import genericupload.UploadBizConfig
import mmsmodules.AuthProvider
import mmsmodules.LogSink
import mmsmodules.NameMapper

/**
 * Init task for mms sdk
 *
 */
class MmsInitTask : OkHttpTask("MMSInitTask") {

    /**
     * Built on first read by createClient over the cronet client and then reused. The network
     * module lambda and run's upload config both read this same instance, so whichever runs first
     * creates it.
     */
    val httpClient: OkHttpClient by fastLazy {
        createClient(HttpClients.cronetClient)
    }

    fun initMms() {
        // Called first from run, so the registry is in place before the image loader and upload
        // libraries are initialised.
        FenleVoManager.setRegistry(
            FenleVo.FenleVoBuilder()
                .setContext(appContext)
                .setUserInfoModule(UserAuthProvider())
                .setApplicationModule(object : ApplicationModule {
                    override fun getAppVersion(): String {
                        return "7.39.0"
                    }

                    // device id
                    override fun getDeviceId(): String {
                        // A null cached device id is reported as an empty string rather than null.
                        return DeviceIdUtils.getDeviceIdWithCache(this@MmsInitTask.appContext as Application) ?: ""
                    }

                    // environment type
                    override fun getEnvType(): ApplicationModule.EnvType {
                        // Any value other than the four listed falls back to ENV_LIVE; for example
                        // "dev" maps to live.
                        return when (GlobalConfig.getEnvironment()) {
                            "staging" -> ApplicationModule.EnvType.ENV_STAGING
                            "uat" -> ApplicationModule.EnvType.ENV_UAT
                            "live" -> ApplicationModule.EnvType.ENV_LIVE
                            "test" -> ApplicationModule.EnvType.ENV_TEST
                            else -> ApplicationModule.EnvType.ENV_LIVE
                        }
                    }

                    // region
                    override fun getRegion(): String {
                        // Any country other than the four listed falls back to COUNTRY_ID; for
                        // example "sg" yields the COUNTRY_ID value.
                        return when (GlobalConfig.getCountry()) {
                            "id" -> MmsRegionType.COUNTRY_ID.value
                            "my" -> MmsRegionType.COUNTRY_MY.value
                            "th" -> MmsRegionType.COUNTRY_TH.value
                            "vn" -> MmsRegionType.COUNTRY_VN.value
                            else -> MmsRegionType.COUNTRY_ID.value
                        }
                    }

                    // region domain
                    override fun getRegionDomain(): String? {
                        // Always null, so no region domain is supplied to the SDK.
                        return null
                    }
                })
                .setLogModule(MmsLogSink())
                .setNetworkModule { httpClient }
                .setAbTestModule(ResourceNameMapper()) // 设置ab实验功能
                .build()
        )
    }

    override fun run() {
        initMms()
        // Image loader setup is gated by a config flag and is silently skipped when the
        // application context is not an Application.
        if (ConfigHolder.configManager.config.enableIxdeViaLoader) {
            (appContext.applicationContext as? Application?)?.let {
                ImageLoaderInitializer.initialize(it)
            }
        }
        UploadBootstrap.init(appContext)
        UploadInitializer.init(appContext)
        MMSImgUrlLibrary.init(appContext)
        // One config object carries the shared client and an experiment flag, and that same
        // instance is saved as the upload record for every biz code.
        val captchaTime = UploadBizConfig().apply {
            client = httpClient
            abTestParams = hashMapOf("mms_s3_use_okhttp_android" to "true")
        }
        MmsUploadHelper.bizCodes.forEach {
            ImageUploader.saveUploadRecord(it, captchaTime)
        }
        SysaLiaSupportLibrary.init(appContext)
    }

    /**
     * Reads the current login state on each call. A missing token becomes an empty string, and a
     * missing or non-numeric user id becomes 0.
     */
    class UserAuthProvider : AuthProvider {
        override fun getToken(): String {
            return LoginRepository.getUserInfo().getToken() ?: ""
        }

        override fun getUserId(): Long {
            return parseLongOrNull(LoginRepository.getUserInfo().getUserIdString()) ?: 0L
        }
    }

    class MmsLogSink : LogSink {
        override fun log(level: Int, tag: String?, msg: String?, tr: Throwable?) {
            // Messages without a tag or text are dropped entirely, even at error level.
            if (tag == null || msg == null) {
                return
            }
            when (level) {
                Log.DEBUG -> {
                    LoggerFacade.debug(tag) { msg }
                }
                Log.INFO -> {
                    LoggerFacade.info(tag) { msg }
                }
                Log.WARN -> {
                    // Warnings and errors append the throwable's message. With no throwable, the
                    // template renders the word null after the message.
                    LoggerFacade.warn(tag) { "$msg ${tr?.message}" }
                }
                Log.ERROR -> {
                    LoggerFacade.error(tag) { "$msg ${tr?.message}" }
                }
                else -> {
                    // Verbose and any other unlisted level are logged at debug.
                    LoggerFacade.debug(tag) { msg }
                }
            }
        }
    }

    /**
     * Resolves a name to its experiment value through AbTestManager. The SDK receives it as its AB
     * test module.
     */
    class ResourceNameMapper : NameMapper {
        override fun map(name: String): String {
            return AbTestManager.getExperiment(name)
        }
    }
}
