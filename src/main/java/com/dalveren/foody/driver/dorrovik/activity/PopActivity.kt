/*
 * Shows a popup inside its own activity. launch packs a PopupInfo into a nested Bundle on an
 * Intent. onCreate, or onRestoreInstanceState after recreation, unpacks it, looks up the matching
 * Pop through the IDorroVik service and asks that pop's builder for a panel, which is attached as
 * a lifecycle observer. finish hands closing to the service whenever a Pop is bound, while
 * finalFinish performs the real activity finish with a fade. The launch Intent is saved into the
 * state bundle so a recreated activity can rebuild popInfo and popLauncher before the superclass
 * restores its state.
 */
package com.dalveren.foody.driver.dorrovik.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import app.AppContextHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.dorrovik.IDorroVik
import dalvik.system.PathClassLoader
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import logger.debug
import logger.error
import logger.warn
import pop.Pop
import pophelper.ActivityPopHelper
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask
import popup.PopupInfo
import app.servicelocator.ServiceLoader

/**
 * 窗口界面
 */
@Route(path = PopActivity.ROUTER_PATH)
class PopActivity : BasePopTask() {

    /**
     * May be null; every use is null-safe, so without the service no Pop is found and onCreate
     * finishes straight away.
     */
    private val popManager = ServiceLoader.getService(IDorroVik::class.java)
    private var popInfo: PopupInfo? = null
    private var popLauncher: Pop? = null
    private var popView: ActivityObserver? = null

    override fun getInfo(): PopupInfo? = popInfo
    override fun getPop(): Pop? = popLauncher

    /**
     * Calls super.finish directly, skipping the hidePop path in finish below; the panel gets
     * onActivityResumed just before.
     */
    override fun finalFinish() {
        lifecycleScope.launch(AppDispatchers.get().immediate) {
            popView?.onActivityResumed(this@PopActivity)
            super.finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun finish() {
        val curr = popLauncher
        // With a bound Pop only the service is told to hide it, and the activity is not finished
        // here. Without one (parse or lookup failed), it hides by name and id, using an empty name
        // when popInfo is null, then finishes at once.
        if (curr != null) {
            debug(TAG) { "[${ActivityPopHelper.popTag(curr)}][finish] by pop, target=${curr.target}" }
            popManager?.hidePop(curr)
        } else {
            debug(TAG) { "[${popInfo?.let { ActivityPopHelper.infoTag(it) }}][finish] by info" }
            popManager?.hidePop(popInfo?.popName ?: "", popInfo?.popId)
            finalFinish()
        }
    }

    override fun onBackPressed() {
        val info = popInfo ?: return
        // With no popInfo, or a non-cancelable pop, back presses are ignored entirely.
        if (!info.isCancelable) return

        super.onBackPressed()
        // Runs after the superclass handling; popLauncher may be null here.
        ActivityPopHelper.notifyBackPressed(popLauncher)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        val info = parsePopInfo(intent)
        // Assigned before super.onCreate so getInfo already returns it while the superclass is
        // being created.
        popInfo = info
        super.onCreate(savedInstanceState)
        StatusBarHelper.setupStatusBar(this)

        if (info == null) {
            finish()
            return
        }

        val pop = bindPop(info)
        if (pop == null) {
            finish()
            return
        }
        // Stays true unless the whole chain yields a panel; a null service, builder or panel
        // leaves it true.
        var finishCreate = true
        popView = popManager?.getPopBuilder(pop)?.createPanel(pop)?.apply {
            finishCreate = false
            lifecycle.addObserver(this)
            // The panel observes this activity's lifecycle and receives onActivityLeave
            // immediately.
            onActivityLeave(this@PopActivity)
        }

        if (finishCreate) {
            error(TAG) {
                "[${ActivityPopHelper.infoTag(info)}][onCreate] fail, please check PopInitConfig and PopBuilder"
            }
            finish()
        }
    }

    override fun onDestroy() {
        // Mirrors onCreate: onActivityEnter is called and the observer is removed before
        // super.onDestroy, and the Pop is released afterwards even if it is null.
        popView?.also {
            it.onActivityEnter(this)
            lifecycle.removeObserver(it)
        }
        super.onDestroy()

        ActivityPopHelper.release(popLauncher)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Puts back the saved Intent first, so parsePopInfo reads the same extras as the first
        // launch. If parsing fails, popInfo keeps its earlier value and nothing finishes here.
        savedInstanceState.getParcelable<Intent>(CACHE_INTENT)?.let {
            setIntent(it)
        }
        var finishAtFinal = false
        parsePopInfo(intent)?.also { info ->
            popInfo = info
            // A failed Pop lookup defers finish until after the superclass has restored its state.
            bindPop(info) ?: let {
                finishAtFinal = true
            }
        }
        super.onRestoreInstanceState(savedInstanceState)
        debug(TAG) {
            "[${popLauncher?.let { ActivityPopHelper.popTag(it) }}][onRestoreInstanceState] finishAtFinal=$finishAtFinal"
        }
        if (finishAtFinal) {
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The whole launch Intent is stored so onRestoreInstanceState can rebuild the popup from
        // it.
        outState.putParcelable(CACHE_INTENT, intent)
        super.onSaveInstanceState(outState)
        debug(TAG) {
            "[${popLauncher?.let { ActivityPopHelper.popTag(it) }}][onSaveInstanceState]"
        }
    }

    private fun bindPop(info: PopupInfo): Pop? {
        // Overwrites popLauncher even when the lookup returns null.
        return popManager?.findPop(info).also {
            popLauncher = it
        }
    }

    companion object {
        const val ROUTER_PATH = "/pop/order"

        private const val TAG = "PopActivity"
        private const val CACHE_INTENT = "cache_intent"

        private const val ARG_POP_NAME = "name"
        private const val ARG_POP_DATA = "data"
        private const val ARG_POP_ID = "id"
        private const val ARG_CANCELABLE = "cancelable"
        private const val ARG_INNER_BUNDLE = "innerBundle"

        private const val ARG_LOADER_CLASS = "loaderClass"

        fun launch(popInfo: PopupInfo) {
            val context = AppContextHolder.accessor

            val intent = Intent(context.appContext, PopActivity::class.java).apply {
                // Required because the activity is started from the application context, not from
                // an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                writePopInfo(popInfo, this)
            }
            context.appContext.startActivity(intent)
        }

        private fun writePopInfo(popInfo: PopupInfo, intent: Intent) {
            val bundle = Bundle().apply {
                popInfo.data.let {
                    // The data's class name goes on the outer Intent, so parsePopInfo can find a
                    // ClassLoader able to unparcel the inner Bundle.
                    intent.putExtra(ARG_LOADER_CLASS, it.javaClass.name)
                    putParcelable(ARG_POP_DATA, it)
                }

                putString(ARG_POP_NAME, popInfo.popName)
                putString(ARG_POP_ID, popInfo.popId)
                putBoolean(ARG_CANCELABLE, popInfo.isCancelable)
            }
            intent.putExtra(ARG_INNER_BUNDLE, bundle)
        }

        private fun parsePopInfo(intent: Intent): PopupInfo? {
            val outBundle = intent.extras ?: return null

            // 外层 Bundle 不是 PathClassLoader 时, 用数据类的 ClassLoader 读取内层 Bundle
            val needUseInnerBundle = outBundle.classLoader?.let {
                it !is PathClassLoader
            } ?: true

            val bundle = outBundle.getBundle(ARG_INNER_BUNDLE) ?: return null
            if (needUseInnerBundle) {
                val innerClassLoader = runCatching {
                    outBundle.getString(ARG_LOADER_CLASS, null)?.takeIf {
                        it.isNotBlank()
                    }?.let { className ->
                        Class.forName(className).classLoader
                    }
                }.getOrNull()

                // Set to null when the class name is missing or blank, or when Class.forName
                // throws.
                bundle.classLoader = innerClassLoader
                debug(TAG) { "[restore] innerClassLoader=$innerClassLoader" }
            }

            val name = bundle.getString(ARG_POP_NAME, "")

            // Missing data aborts the parse. The name and id default to an empty string, and
            // cancelable defaults to true.
            val data = bundle.getParcelable<Parcelable>(ARG_POP_DATA) ?: run {
                warn(TAG) { "[restore] data fail" }
                return null
            }
            val cancelable = bundle.getBoolean(ARG_CANCELABLE, true)
            val popId = bundle.getString(ARG_POP_ID, "")
            return PopupInfo(name, data, popId, cancelable).also {
                debug(TAG) { "[${ActivityPopHelper.infoTag(it)}][restore] by classLoader = $needUseInnerBundle" }
            }
        }

    }
}
