/*
 * Shows the data sharing consent page, binds its buttons and the consent view model to the layout,
 * and hands control to the host activity once consents are sent. Accept sends consents at once,
 * while decline first asks for confirmation in a dialog and sends from its positive button. View
 * model error messages become error toasts. All three button paths pass through one shared
 * RateLimiter first.
 */
package consent2

import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.common.isActivityGone
import app.consent.ConsentViewModel
import app.consent.web.BaseToolbarFragment
import app.databinding.DataSharingFragmentBinding
import app.dialog3.CommonDialog
import app.log.LoggerFacade
import app.playback.NextStepListener
import app.throttle.RateLimiter
import app.AppContextHolder
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil

class DataSharingFragment : BaseToolbarFragment() {

    private val viewModel: ConsentViewModel by viewModels()

    private lateinit var binding: DataSharingFragmentBinding

    /**
     * Shared by accept, decline and the decline confirmation; a true result from tryAcquire is
     * treated as a repeated click and the action is dropped.
     */
    private val debounceGuard = RateLimiter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataSharingFragmentBinding.inflate(inflater, container, false)
        // The layout reaches the click handler as sharingInfo and the view model as userInfo; the
        // lifecycle owner lets bound LiveData values refresh.
        binding.sharingInfo = ConsentClickHandler()
        binding.userInfo = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar()
        // Observers are attached before the fetch starts and stop with the view lifecycle.
        observeViewModel()
        viewModel.fetchConsents()
    }

    private fun setupToolbar() {
        setToolbarTitle(binding.toolbar, "")

        // LinkMovementMethod makes links inside the subtitle text respond to taps.
        binding.subtitleText.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun observeViewModel() {
        viewModel.errorMessage.observe(viewLifecycleOwner, ::showErrorToast)
        viewModel.finished.observe(viewLifecycleOwner, ::onNextStepReady)
    }

    private fun showErrorToast(message: String?) {
        // Null or empty messages are skipped, so clearing the error value shows no toast.
        if (message.isNullOrEmpty()) {
            return
        }
        ToastUtil.showToast(AppContextHolder.appContext, message, 0, ToastUtil.ToastIconType.ERROR)
    }

    /**
     * Moves on only once the consents were sent, while the host activity is alive and implements
     * NextStepListener. Otherwise the event is dropped and the page stays for another try.
     */
    private fun onNextStepReady(isReady: Boolean?) {
        if (isReady != true) return
        // The is check inside takeIf does not smart-cast the returned activity, hence the explicit
        // cast below.
        activity.takeIf { act ->
            !act.isActivityGone() && act is NextStepListener
        }?.let { activity ->
            (activity as NextStepListener).showNext()
        }
    }

    private fun onDeclineConfirmed(dialog: DialogInterface, which: Int) {
        // Runs from the dialog's positive button, which is set not to dismiss the dialog on click.
        if (debounceGuard.tryAcquire()) {
            LoggerFacade.info("DataSharingFragment") { "showDeclineConfirmDialog() >>> reject by debounce click" }
            return
        }
        // Only the presence of each argument key counts, not its value; for example arguments
        // holding just key_show_marketing_communication give hasMc = true and hasDs = false, and
        // null arguments give false for both.
        val hasMc = arguments?.containsKey("key_show_marketing_communication") == true
        val hasDs = arguments?.containsKey("key_show_data_sharing_affiliates") == true
        viewModel.submitConsents(hasMc, hasDs)
    }

    /**
     * Does nothing; the negative button closes the dialog itself through dismissIfClick = true.
     */
    private fun onCancelClicked(dialog: DialogInterface, which: Int) = Unit

    inner class ConsentClickHandler {

        fun onAcceptClicked() {
            if (debounceGuard.tryAcquire()) {
                LoggerFacade.info("DataSharingFragment") { "onAcceptClicked() >>> reject for debounce click" }
                return
            }
            val hasMc = arguments?.containsKey("key_show_marketing_communication") == true
            val hasDs = arguments?.containsKey("key_show_data_sharing_affiliates") == true
            viewModel.syncConsents(hasMc, hasDs)
        }

        fun onDeclineClicked() {
            if (debounceGuard.tryAcquire()) {
                LoggerFacade.info("DataSharingFragment") { "onDeclineClick() >>> reject for debounce click" }
                return
            }
            showDeclineConfirmDialog()
        }
    }

    private fun showDeclineConfirmDialog() {
        val appCtx = AppContextHolder.appContext
        // No dialog appears when the host activity is missing or gone.
        activity?.takeIf { act -> !act.isActivityGone() }?.let { act ->
            CommonDialog.Builder
                .TitleMessageBuilder()
                .setTitle(appCtx.getString(R.string.consent_confirm_decline_dialog_title))
                .setMessage(appCtx.getString(R.string.consent_confirm_decline_dialog_content))
                .setGravity(Gravity.CENTER)
                .setPositiveButton(
                    appCtx.getString(R.string.confirm_first_capitalized),
                    ::onDeclineConfirmed,
                    ContextCompat.getColor(appCtx, R.color.brand),
                    dismissIfClick = false
                )
                .setNegativeButton(
                    appCtx.getString(R.string.action_sheet_cancel),
                    ::onCancelClicked,
                    ContextCompat.getColor(appCtx, R.color.black),
                    dismissIfClick = true
                )
                .show3(act)
        }
    }

    companion object
}
