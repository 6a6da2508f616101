package custom

import com.dalveren.luban.api.custom.CustomModuleApi
import com.facebook.react.ReactPackage
import event.EventBuilder

/**
 * The custom-event module when none is deployed: it makes no events (newEvent gives null), so
 * nothing is reported, and has no React package.
 */
class CustomModuleImpl : CustomModuleApi {
    override fun newEvent(eventType: Int): EventBuilder? = null

    override fun reportDataRate(
        isLaunch: Boolean,
        isHotLaunch: Boolean,
        isJavaCrash: Boolean,
        javaCrashSampleRate: Int,
        isOOM: Boolean,
        isNativeCrash: Boolean,
        nativeCrashSampleRate: Int,
        isAnr: Boolean,
        anrSampleRate: Int,
        isLag: Boolean,
        lagSampleRate: Int,
        isIO: Boolean,
        ioSampleRate: Int,
        isRnError: Boolean,
        rnErrorSampleRate: Int,
        isLaunching: Boolean?
    ) {
        newEvent(9017)?.report()
    }

    override fun provideCustomFeaturesReactPackage(): ReactPackage? = null
}
