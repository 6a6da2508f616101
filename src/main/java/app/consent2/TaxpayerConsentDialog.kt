/*
 * Full-screen taxpayer consent dialog that cannot be cancelled and whose layout is data-bound to a
 * TaxpayerConsentsViewModel. A private lifecycle owner follows the dialog's start and stop, so the
 * view model's LiveData reaches the observers only while the dialog is started. Close events
 * dismiss the dialog, errors show a toast, and retry events open photo capture with request code
 * 999. The host activity must pass its activity results to handleActivityResult, which sends the
 * first captured picture back to the view model. Detaching the window cancels the view model's
 * coroutine scope.
 */
package app.consent2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.common.createLazy
import app.common.isActivityGone
import app.databinding.DialogTaxpayerConsentBinding
import json.fromJsonStringType
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.camera.model.PhotoCaptureResult
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.cancel

class TaxpayerConsentDialog(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {
    private val viewModel by createLazy { TaxpayerConsentsViewModel() }
    private val lifecycleOwner by createLazy { ConsentLifecycleOwner() }
    private lateinit var mBinding: DialogTaxpayerConsentBinding

    init {
        // Runs in the constructor, so the binding and all observers exist before show() is first
        // called.
        initViews()
    }

    override fun dismiss() {
        // Does nothing when the owner activity is gone, so the dialog stays attached in that case.
        if (!canShow()) return
        super.dismiss()
    }

    private fun initViews() {
        mBinding = DialogTaxpayerConsentBinding.inflate(LayoutInflater.from(context)).also {
            setContentView(it.root)
            it.consentState = viewModel
            // Lets binding expressions follow LiveData, but only while the lifecycle owner is at
            // least started.
            it.lifecycleOwner = lifecycleOwner
        }
        window?.let {
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        }

        viewModel.closeEvent.observe(lifecycleOwner, Observer {
            LoggerFacade.info("TaxpayerConsentPop") { "dismissDialog()" }
            // A false close event is logged but does not dismiss the dialog.
            if (it) dismiss()
        })

        viewModel.errorMessage.observe(lifecycleOwner, Observer {
            ToastUtil.makeToast(context, it, Toast.LENGTH_SHORT).show()
        })

        viewModel.retryEvent.observe(lifecycleOwner, Observer {
            // Retry does nothing unless an owner activity is set; create() sets one.
            ownerActivity?.also { activity ->
                viewModel.openPhotoCapture(activity, 999)
            }
        })
    }

    fun handleActivityResult(
        mainActivity: MainActivity,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ): Boolean {
        // Returning false lets the caller pass other request codes to other handlers; for 999 the
        // result is true even when the intent is null or the JSON does not parse.
        if (requestCode != 999) return false

        intent?.getStringExtra("K_PICTURE_RESULT")?.let {
            // Only the first entity of the capture result is passed to the view model; any others
            // are ignored.
            fromJsonStringType<PhotoCaptureResult>(Gsons.getDefault(), it, PhotoCaptureResult::class.java)
                ?.result
                ?.firstOrNull()
                ?.also { pictureEntity ->
                    viewModel.setUploadResult(pictureEntity)
                }
        }

        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A cancelled scope cannot run new coroutines, so this dialog instance should not be shown
        // again after it is detached.
        viewModel.viewModelScope.cancel()
    }

    override fun onStart() {
        super.onStart()
        lifecycleOwner.start()
    }

    override fun onStop() {
        super.onStop()
        // Once stopped, the observers get no updates; on the next start, LiveData delivers its
        // latest value.
        lifecycleOwner.stop()
    }

    override fun show() {
        if (!canShow()) return
        // The impression is tracked only when the activity is still alive, just before the dialog
        // is shown.
        TrackerUtils.track(
            "foody_driver_home",
            "shopee_account_term_agreement_popup",
            operation = "impression"
        )
        super.show()
    }

    private fun canShow(): Boolean {
        return !isActivityGone(ownerActivity)
    }

    companion object Factory {
        fun create(context: Context): TaxpayerConsentDialog? {
            // A context that is not an Activity yields null, because the dialog needs an owner
            // activity.
            val activity = context as? Activity ?: return null
            return TaxpayerConsentDialog(activity, R.style.ActionSheet_Dialog).also {
                it.ownerActivity = activity
                // Back presses and touches outside cannot close the dialog; only a true close
                // event can dismiss it.
                it.setCancelable(false)
            }
        }
    }

    // Lifecycle driven by the dialog's start/stop, used for the LiveData observers
    class ConsentLifecycleOwner : LifecycleOwner {
        private val lifecycleRegistry by lazy { LifecycleRegistry(this) }

        override val lifecycle: Lifecycle
            get() = lifecycleRegistry

        init {
            // Starting in the constructor means the observers added in initViews are active before
            // the dialog's onStart runs.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }

        fun start() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }

        fun stop() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }

    }
}
