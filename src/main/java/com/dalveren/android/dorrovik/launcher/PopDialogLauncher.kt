package com.dalveren.android.dorrovik.launcher

import android.app.Activity
import android.app.Dialog
import app.servicelocator.ServiceLoader
import com.dalveren.android.dorrovik.IDorroVik
import pop.Pop
import popup.PopupConfig

/**
 * A pop shown as a Dialog on the config's activity, built by the plugin for the pop's data.
 * It can show only while that activity is alive.
 */
class PopDialogLauncher(config: PopupConfig) : Pop(config) {

    private var dialog: Dialog? = null

    override fun getTarget(): String = "dialog"

    override fun activity(): Activity? = config.activity

    override fun canShow(): Boolean {
        val activity = config.activity ?: return false
        return !activity.isFinishing && !activity.isDestroyed
    }

    override fun show() {
        val built = ServiceLoader.getService(IDorroVik::class.java)?.getPopBuilder(this)?.createDialog(this)
        if (built == null) {
            notifyHide()
            return
        }
        dialog = built
        built.setOnCancelListener { config.cancelCallback?.onCancel(this) }
        built.setOnDismissListener {
            dialog = null
            notifyHide()
        }
        built.show()
        notifyShow()
    }

    override fun hidePop() {
        dialog?.dismiss()
    }
}
