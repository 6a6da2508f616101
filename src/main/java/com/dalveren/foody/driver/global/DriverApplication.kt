/*
 * Sets up the app differently for each process and keeps the main process out of normal start-up
 * when safe mode is active. Phoenix processes and the ":filedownloader" process return early in
 * both onBaseContextAttached and onCreate. A process whose cached suffix is "safemode" also stops
 * early. Otherwise the safe-mode service is checked, the Luban SDK hooks run only for the "main"
 * suffix, and an init helper is built through reflection. onCreate later calls
 * "whenApplicationOnCreate" on that helper, so onBaseContextAttached must have reached
 * invokeInitHelper first. The LuBanAsm start and end calls bracket attach and create, and every
 * early exit from onCreate still makes the end call.
 */
package com.dalveren.foody.driver.global

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import app.AppContextHolder
import app.ProcessUtils2 as ProcessUtils
import app.base2.BaseApplication
import app.error5.ErrorReporter
import firebase.FirebaseInitializer
import app.language.LanguageManager
import app.log.LoggerFacade
import app.luban.init.LubanSdkInitializer
import pageloading.ActivityLifecycleTracker
import process.ProcessCleaner
import app.servicelocator.ServiceLoader
import app.support2.AppExceptionReporter
import app.support2.AppLifecycleCallbacks
import com.pellavio.android.image.service.IImageService
import com.jakewharton.processphoenix.ProcessPhoenix
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.safemode.SafeModeService
import com.dalveren.apm.base.utils.ProcessUtil
import com.dalveren.foody.driver.apm.startup.AppStartTrace
import com.dalveren.foody.driver.global.init.InitManagerProxy
import com.dalveren.foody.driver.setting.SafeModeActivity
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.luban.LuBanAsm
import com.tencent.mmkv.MMKV

class DriverApplication : BaseApplication() {

    /**
     * Typed Any so it can only be used reflectively; reading it before invokeInitHelper runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var initHelperInstance: Any

    companion object {
        private const val TAG = "DriverApplication"
        private const val CACHED_PROCESS_SUFFIX_MAIN = "main"
        private const val CACHED_PROCESS_SUFFIX_SAFE_MODE = "safemode"
    }

    override fun onBaseContextAttached(base: Context?) {
        if (ProcessPhoenix.isPhoenixProcess(this)) return
        if (isFileDownloaderProcess(this)) return
        AppStartTrace.saveStartTimestamp()
        // MMKV is set up before the safe-mode return, so even the safe-mode process has it;
        // refreshConfig checks for this.
        base?.let { MMKV.initialize(it) }
        // The safe-mode process skips super and everything after this point.
        if (CACHED_PROCESS_SUFFIX_SAFE_MODE == ProcessUtils.getCachedProcessSuffix(this)) return
        super.onBaseContextAttached(base)
        val safeModeService = ServiceLoader.get(SafeModeService::class.java)
        if (safeModeService != null) {
            safeModeService.init(this)
            safeModeService.setProcessCleaner(ProcessCleaner)
            safeModeService.setSafeModeListener(object : SafeModeService.SafeModeListener {
                override fun onSafeMode() {
                    val intent = Intent(this@DriverApplication, SafeModeActivity::class.java)
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this@DriverApplication.startActivity(intent)
                }
            })
        }

        // When safe mode is active, no init helper is created; onCreate makes the same check and
        // calls safeExit before it would use the helper.
        if (safeModeService?.checkSafeMode() == true) {
            LoggerFacade.debug(TAG) { "[attachBaseContextCalled] normal process do exit" }
            return
        }
        if (CACHED_PROCESS_SUFFIX_MAIN == ProcessUtils.getCachedProcessSuffix(this)) {
            LubanSdkInitializer.attachBaseContext(base, this)
        }

        // A null base skips creating the helper, which leaves initHelperInstance unset for
        // onCreate.
        base?.let { invokeInitHelper(it) }

        registerActivityLifecycleCallbacks(AppLifecycleCallbacks())
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }

    override fun attachBaseContext(base: Context?) {
        LuBanAsm.onAppAttachStart(base, this)
        super.attachBaseContext(base)
        LuBanAsm.onAppAttachEnd(base, this)
    }

    // The init helper is created and driven through reflection
    fun invokeInitHelper(context: Context) {
        initHelperInstance = InitManagerProxy::class.java.newInstance()
        initHelperInstance.javaClass.getDeclaredMethod("init", Context::class.java)
            .invoke(initHelperInstance, context)
    }

    /** Runs a later start-up stage on the init helper ("whenMainActivityOnCreate", "whenFirstPageFinishedInflate"). */
    fun invokeInitStage(stage: String) {
        // The stage method is looked up with no parameters, so a name the helper doesn't declare
        // throws NoSuchMethodException.
        initHelperInstance.javaClass.getDeclaredMethod(stage).invoke(initHelperInstance)
    }

    fun refreshConfig() {
        // This matches the ":phoenix" process-name suffix, unlike the
        // ProcessPhoenix.isPhoenixProcess check used elsewhere.
        if (isPhoenixSubProcess(this)) return
        // A null or blank MMKV.getRootDir() counts as not initialized.
        if (!isMmkvInitialized()) {
            // The process name goes into the message so the reported exception shows which process
            // changed configuration too early.
            val msg = "onConfigurationChanged invoked before MMKV.initial(). " +
                    "processName=${ProcessUtils.getCurrentProcessName(this)}"
            LoggerFacade.error(TAG) { msg }
            ErrorReporter.report(Exception(msg))
            return
        }
        LanguageManager.instance.refreshLocale(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshConfig()
    }

    override fun onCreate() {
        LuBanAsm.onAppCreateStart(this)
        super.onCreate()
        // Each early return calls onAppCreateEnd so that it pairs with the onAppCreateStart above.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            LuBanAsm.onAppCreateEnd(this)
            return
        }
        if (isFileDownloaderProcess(this)) {
            LuBanAsm.onAppCreateEnd(this)
            return
        }
        // Firebase is set up here only for processes other than the main one.
        if (!ProcessUtils.isMainProcess(this)) {
            FirebaseInitializer.init(AppContextHolder.accessor.appContext)
        }
        ErrorReporter.setReporter(AppExceptionReporter())
        // The locale is refreshed before the safe-mode return, so the safe-mode process also uses
        // the current language.
        LanguageManager.instance.refreshLocale(this)
        if (CACHED_PROCESS_SUFFIX_SAFE_MODE == ProcessUtils.getCachedProcessSuffix(this)) {
            LuBanAsm.onAppCreateEnd(this)
            return
        }
        if (ServiceLoader.get(SafeModeService::class.java)?.checkSafeMode() == true) {
            LoggerFacade.debug(TAG) { "[onCreate] normal process do exit" }
            ServiceLoader.get(SafeModeService::class.java)?.safeExit()
            LuBanAsm.onAppCreateEnd(this)
            return
        }
        if (CACHED_PROCESS_SUFFIX_MAIN == ProcessUtils.getCachedProcessSuffix(this)) {
            LubanSdkInitializer.onAppCreate(this)
        }
        // This relies on the helper having been built in onBaseContextAttached, since the
        // early-exit conditions in both methods match.
        initHelperInstance.javaClass.getDeclaredMethod("whenApplicationOnCreate")
            .invoke(initHelperInstance)
        LuBanAsm.onAppCreateEnd(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // A NullPointerException from the image service is logged rather than allowed to crash the
        // trim callback.
        try {
            ServiceLoader.get(IImageService::class.java)?.onLowMemory()
        } catch (e: NullPointerException) {
            LoggerFacade.error(TAG) { "onLowMemory ${e.message}" }
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        if (ProcessPhoenix.isPhoenixProcess(this)) return
        if (CACHED_PROCESS_SUFFIX_SAFE_MODE == ProcessUtils.getCachedProcessSuffix(this)) {
            return
        }
        // When safe mode is active, the push unbind and the router teardown are skipped.
        if (ServiceLoader.get(SafeModeService::class.java)?.checkSafeMode() == true) return
        if (ProcessUtils.isMainProcess(this)) {
            ServiceLoader.get(IPushMessageService::class.java)?.unBindService()
        }
        ServiceLoader.get(IRouterService::class.java)?.destory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        try {
            ServiceLoader.get(IImageService::class.java)?.onTrimMemory(level)
        } catch (e: NullPointerException) {
            LoggerFacade.error(TAG) { "onTrimMemory ${e.message}" }
        }
    }

    override fun unbindService(conn: ServiceConnection) {
        try {
            super.unbindService(conn)
        } catch (ex: IllegalArgumentException) {
            // Only an IllegalArgumentException whose message names "com.dalveren.foody" is rethrown.
            // Others, and ones with a null message, are logged and dropped.
            val isTargetException = ex.message?.contains("com.dalveren.foody") ?: false
            LoggerFacade.warn(TAG) { "isTargetException = $isTargetException, catch ex: ${ex.message}" }
            if (isTargetException) {
                throw ex
            }
        } catch (e: NoSuchElementException) {
            LoggerFacade.warn(TAG) { "catch NoSuchElementException: ${e.message}" }
        }
    }

    fun isMmkvInitialized(): Boolean = !MMKV.getRootDir().isNullOrBlank()

    fun isFileDownloaderProcess(context: Context): Boolean {
        val processName = ProcessUtil.getCurrentProcessName(context)
        // A null process name counts as not being the downloader process.
        return processName != null && processName.endsWith(":filedownloader")
    }

    fun isPhoenixSubProcess(context: Context): Boolean {
        val processName = ProcessUtil.getCurrentProcessName(context)
        return processName != null && processName.endsWith(":phoenix")
    }
}
