package pop.launch

import androidx.annotation.MainThread
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.dorrovik.IDorroVik
import pop.Pop
import popup.PopupConfig
import pophelper.ActivityPopHelper

/**
 * pop 展示调用类
 */
abstract class BasePopLauncher {

    /**
     * Holds the last Pop passed to showPop so that hide() can close it. hide() clears it.
     */
    private var launcher: Pop? = null
    /**
     * Null when no IDorroVik service is registered. Then show, showIfAbsent and hide reach no
     * pop manager.
     */
    private val popManager: IDorroVik? = ServiceLoader.getService(IDorroVik::class.java)

    companion object {
        private const val TAG = "PopWrapper"
    }

    /**
     * 主动关闭 pop
     * */
    @MainThread
    fun hide() {
        launcher?.let { it ->
            popManager?.hidePop(it)
        }
        launcher = null
    }

    /**
     * 展示 pop
     * @param popInfo pop 基础信息类
     * */
    @MainThread
    fun show(popInfo: PopupConfig) {
        // Replaces any earlier launcher without hiding it, so hide() closes only the newest one.
        launcher = createLauncher(popInfo)
        launcher?.let {
            popManager?.showPop(it)
        }
    }

    /**
     * 展示 pop
     * @param popInfo pop 基础信息类
     * */
    @MainThread
    fun showIfAbsent(popInfo: PopupConfig) {
        // A null manager counts as no existing pop, so show() still runs.
        val isExistPop = popManager?.isPopExist(popInfo.popName, popInfo.popId) == true
        if (isExistPop) {
            LoggerFacade.info(TAG) { "[${ActivityPopHelper.describe(popInfo)}][showPopAbsent] pop has exist" }
            return
        }
        show(popInfo)
    }

    abstract fun createLauncher(popInfo: PopupConfig): Pop?

    fun logError(msg: String) {
        ActivityPopHelper.reportError(IllegalArgumentException(msg))
    }

}
