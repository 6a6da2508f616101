package pophelper

import app.servicelocator.ServiceLoader
import com.dalveren.android.dorrovik.IDorroVik
import com.dalveren.android.dorrovik.launcher.PopActivityLauncher
import com.google.gson.JsonObject
import pop.Pop
import popreport.PopResultsImpl
import popup.PopupConfig
import popup.PopupInfo
import poputil.PopUtils

/**
 * What a pop's view reports back: a button (which, with its data) goes to the caller's click
 * callback, a cancel to its cancel callback; finishPop also has the manager hide the pop.
 */
object ActivityPopHelper {

    /** The place setResult reports to. */
    val PopResultsImpl = popreport.PopResultsImpl

    fun describe(popInfo: PopupConfig): String = "${popInfo.popName}|${popInfo.popId}"

    fun describe(pop: Pop): String = PopUtils.describe(pop)

    fun popTag(pop: Pop): String = PopUtils.describe(pop)

    fun infoTag(info: PopupInfo): String = "${info.popName}|${info.popId}"

    fun reportError(e: Throwable) {
        PopResultsImpl.logError(e)
    }

    fun dispatchResult(pop: Pop?, which: Int, data: JsonObject? = null) {
        pop?.config?.callback?.onClick(pop, which, data)
    }

    fun notifyResult(pop: Pop?, which: Int, data: JsonObject? = null) = dispatchResult(pop, which, data)

    fun notifyPopResult(pop: Pop?, which: Int, data: JsonObject? = null) = dispatchResult(pop, which, data)

    fun finishWithResult(pop: Pop?, which: Int, data: JsonObject? = null) = dispatchResult(pop, which, data)

    @JvmName("finishWithResultOf")
    fun Pop.finishWithResult(which: Int, data: JsonObject? = null) = dispatchResult(this, which, data)

    @Suppress("UNUSED_PARAMETER")
    fun setResult(results: PopResultsImpl, pop: Pop?, which: Int, data: JsonObject? = null) = dispatchResult(pop, which, data)

    /** The result goes out, then the pop manager hides the pop. */
    fun finishPop(pop: Pop?, which: Int, data: JsonObject? = null) {
        dispatchResult(pop, which, data)
        pop?.let { ServiceLoader.getService(IDorroVik::class.java)?.hidePop(it) }
    }

    fun notifyCancel(pop: Pop?) {
        pop?.config?.cancelCallback?.onCancel(pop)
    }

    fun cancel(pop: Pop?) = notifyCancel(pop)

    fun notifyBackPressed(pop: Pop?) = notifyCancel(pop)

    fun finishEntirely(pop: Pop?) = notifyCancel(pop)

    /** The pop's activity is gone: the pop is too. */
    fun release(pop: Pop?) {
        (pop as? PopActivityLauncher)?.onHostDestroyed()
    }
}
