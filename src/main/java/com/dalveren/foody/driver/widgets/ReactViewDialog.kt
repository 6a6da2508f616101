/*
 * Full-screen, transparent, undimmed dialog that renders a React Native module inside a
 * ReactRootView. onCreate ties the dialog to the lifecycle owner found from its context, then asks
 * the "main" React runtime to load its bundle and starts the module with the props once loading
 * finishes. Each onStop unmounts the React application, and destruction of the owner dismisses a
 * showing dialog and notifies the DismissListener.
 */
package com.dalveren.foody.driver.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.facebook.react.ReactRootView
import com.dalveren.android.react.service.IReactService
import common.findActivity
import common.findLifecycleOwner
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader

class ReactViewDialog constructor(
    context: Context,
    private val moduleName: String,
    private val props: String,
    private val cancelable: Boolean,
    private val listener: DismissListener,
) : Dialog(context), LifecycleObserver {

    companion object {
        private const val TAG = "ReactViewDialog"
    }

    private lateinit var customView: ReactRootView

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Registering here is what lets onOwnerDestroy run; when no owner is found the dialog is
        // never dismissed automatically.
        context.findLifecycleOwner()?.lifecycle?.addObserver(this)

        setCancelable(cancelable)
        customView = ReactRootView(context)

        // The whole props value travels as a single string entry under this key.
        val propsBundle = Bundle().apply {
            putString("propsString", props)
        }

        LoggerFacade.info(TAG) { "create dialog props: ${propsBundle.get("propsString")}, current activity: $ownerActivity" }
        setContentView(customView)

        val reactService = ServiceLoader.getService(IReactService::class.java)
        val reactRuntimeHost = reactService?.getReactRuntime("main")
        // The module starts only inside the load callback; if the service or runtime is missing,
        // nothing starts and the view stays empty.
        reactRuntimeHost?.loadBundle {
            reactRuntimeHost.instanceManager?.run {
                customView.startReactApplication(this, moduleName, propsBundle)
            } ?: LoggerFacade.error(TAG) { "instanceManager is null" }
        }

        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onOwnerDestroy() {
        val activity = context.findActivity()
        // The listener is told only when this call dismissed a showing dialog; without an activity
        // neither dismissal nor observer removal happens.
        if (activity != null) {
            if (isShowing) {
                dismiss()
                listener.onDismissed()
            }
            context.findLifecycleOwner()?.lifecycle?.removeObserver(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // customView is assigned in onCreate, which runs before the dialog can stop.
        customView.unmountReactApplication()
    }

    interface DismissListener {
        fun onDismissed()
    }

}
