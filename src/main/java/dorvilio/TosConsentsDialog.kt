/*
 * Bottom sheet that asks the driver to accept the terms consents. The sheet inflates and binds its
 * layout when it is constructed, and consent details start loading at that point, before show. The
 * view model's LiveData plays or stops the loading animation, shows error toasts and closes the
 * sheet, and a hand-driven lifecycle owner gates those observers. Dialog onStart and onStop move
 * that owner between started and stopped. Both show and dismiss do nothing once the owner activity
 * is gone, and detaching from the window cancels the view model's scope.
 */
package dorvilio

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.viewModelScope
import app.common.LazyFactory
import app.common.isActivityGone
import app.databinding.DialogShopeeTosConsentBinding
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import com.airbnb.lottie.LottieDrawable
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.cancel

class TosConsentsDialog(context: Context, themeResId: Int): Dialog(context, themeResId) {
    private val viewModel: TosConsentsViewModel by LazyFactory.create(TosConsentsViewModelFactory)
    /**
     * The owner is already STARTED when created, so the observers registered in initViews are
     * active before the dialog's own onStart runs.
     */
    private val lifecycleOwner: DialogLifecycleOwner by LazyFactory.create(DialogLifecycleOwnerFactory)
    /**
     * Set only in initViews, which runs from init, so every later override can rely on it.
     */
    private lateinit var binding: DialogShopeeTosConsentBinding

    init {
        initViews()
    }

    /**
     * Skipping the close when the activity is gone means no call reaches a window that may already
     * be torn down; an ownerActivity left null by direct construction is judged by isActivityGone
     * alone.
     */
    override fun dismiss() {
        if (!canShow()) {
            return
        }

        super.dismiss()
    }

    private fun initViews() {
        binding = DialogShopeeTosConsentBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.settings = viewModel
        binding.lifecycleOwner = lifecycleOwner
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        binding.descriptionView.movementMethod = LinkMovementMethod.getInstance()
        binding.animationView.apply {
            setAnimation("loading.json")
            repeatCount = LottieDrawable.INFINITE
        }

        viewModel.loadingLiveData.observe(lifecycleOwner) { loading ->
            if (loading) binding.animationView.playAnimation() else binding.animationView.cancelAnimation()
        }
        // loading turns true only once the agreement has succeeded: that also closes the sheet.
        viewModel.loadingLiveData
            .observe(lifecycleOwner) { dismissed ->
                LoggerFacade.logInfo(TAG) { "dismissDialog()" }
                if (dismissed) dismiss()
            }

        viewModel.errorMessageLiveData
            .observe(lifecycleOwner) {
                ToastUtil.makeToast(context, it, Toast.LENGTH_SHORT).show()
            }

        // The request starts while the dialog is being built, so results can arrive before show is
        // called.
        viewModel.fetchConsentsDetails()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.animationView.clearAnimation()
        // The view model comes from its factory rather than a ViewModelStore, so this cancel stops
        // its coroutines when the sheet leaves the window.
        viewModel.viewModelScope.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Resumes the observers, and any value posted while stopped is delivered now.
        lifecycleOwner.start()
    }

    override fun onStop() {
        super.onStop()
        // Moving to STOPPED makes the LiveData observers inactive until the next start.
        lifecycleOwner.stop()
    }

    override fun show() {
        if (!canShow()) {
            return
        }

        // The impression is tracked only when the activity check above passes.
        TrackerUtils.trackEvent("foody_driver_home", "shopee_account_term_agreement_popup", operation = "impression")
        super.show()
    }

    private fun canShow(): Boolean {
        val activity = ownerActivity
        return !isActivityGone(activity)
    }

    class DialogLifecycleOwner : LifecycleOwner {
        /**
         * The registry is created on first access, which is the init block below.
         */
        private val lifecycleRegistry by lazy { LifecycleRegistry(this) }

        init {
            // From INITIALIZED this dispatches ON_CREATE and then ON_START; a repeated ON_START in
            // start() while already started changes nothing.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }

        fun start () {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }

        fun stop () {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }

        override val lifecycle: Lifecycle get() = lifecycleRegistry
    }

    companion object {
        private const val TAG = "ShopeeTosConsentsDialog"

        fun create(context: Context): TosConsentsDialog? {
            // Only an Activity context gives a dialog; callers must handle null.
            val activity = context as? Activity ?: return null
            return TosConsentsDialog(
                activity,
                R.style.ActionSheet_Dialog
            ).apply {
                ownerActivity = activity
                // Back press and outside touches cannot close the sheet, so it closes only through
                // dismiss.
                setCancelable(false)
            }
        }
    }
}
