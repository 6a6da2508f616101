/*
 * Shows a non-cancelable dialog, anchored to the bottom of the window and sized to match its
 * parent, with the driver's name, phone, ID card and address, plus footer text whose phrases link
 * to terms and privacy pages. The factory takes only an Activity context and makes it the owner
 * activity, and both show and dismiss check that activity first. A private lifecycle owner carries
 * the view model's LiveData observers: a true submitSuccess closes the dialog and each
 * errorMessage shows a toast. Each link span records a click and, if its configured URL is not
 * blank, opens it through the deep-link manager.
 */
package app.consent.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import app.common.LazyFactory
import app.common.isActivityGone
import app.config4.ConfigHolder
import app.databinding.TosConsentsBinding
import deeplink.DeepLinkManager
import app.dialog3.BaseClickableSpan
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.cancel

class TosConsentsDialog(context: Context, theme: Int) : Dialog(context, theme) {

    /**
     * Assigned in setupViews, which runs from init, so it is set before any other member reads it.
     */
    private lateinit var mBinding: TosConsentsBinding

    private val viewModel by LazyFactory.create { TosConsentsViewModel() }

    /**
     * Observers are bound to this owner rather than to the activity; it starts itself in its
     * constructor, so observers receive values as soon as they are registered.
     */
    private val lifecycleOwner by LazyFactory.create { TosLifecycleOwner() }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below the two delegated properties, or setupViews would read them before they exist.
     */
    init {
        setupViews()
    }

    private fun setupViews() {
        mBinding = TosConsentsBinding.inflate(LayoutInflater.from(context))
        setContentView(mBinding.root)

        mBinding.viewModel = viewModel
        mBinding.lifecycleOwner = lifecycleOwner

        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // The log line runs on every emission, but only a true value dismisses; false leaves the
        // dialog open.
        viewModel.submitSuccess.observe(lifecycleOwner) { dismissed ->
            LoggerFacade.info("TosConsentsDialog") { "dismissDialog()" }
            if (dismissed) {
                dismiss()
            }
        }

        viewModel.errorMessage.observe(lifecycleOwner) {
            ToastUtil.makeToast(context, it, Toast.LENGTH_SHORT).show()
        }

        // The profile fields are read once from the current value here; nothing in this class
        // rewrites them later.
        populateUserInfo()
        setupFooter()
    }

    /**
     * When the owner activity is gone, the call is ignored and the window is left as it is.
     */
    override fun dismiss() {
        if (this.canShow()) {
            super.dismiss()
        }
    }

    private fun populateUserInfo() {
        mBinding.tvName.text = context.getString(R.string.kjn_field_name) + viewModel.userProfile.value?.driverName
        // Falls back to "-" when the profile, the phone or its text is null or empty; the ID card
        // line below works the same way.
        mBinding.tvPhoneNumber.text = context.getString(R.string.kjn_field_phone_number) + (viewModel.userProfile.value?.driverPhone?.takeIf { it.isNotEmpty() } ?: "-")
        mBinding.tvIdCard.text = context.getString(R.string.kjn_field_id_card) + (viewModel.userProfile.value?.driverIcNo?.takeIf { it.isNotEmpty() } ?: "-")
        // Joins block, street, unit and postal code in that order, skipping null or blank parts.
        // For example, block "12", no street, unit "03" and a blank postal code give "12, 03, ",
        // which the suffix removal turns into "12, 03". If every part is blank, the result is ""
        // and "-" is shown.
        val address = buildString {
            viewModel.userProfile.value?.driverIcAddress?.apply {
                if (!block.isNullOrBlank()) {
                    append(block).append(", ")
                }
                if (!street.isNullOrBlank()) {
                    append(street).append(", ")
                }
                if (!unit.isNullOrBlank()) {
                    append(unit).append(", ")
                }
                if (!postalCode.isNullOrBlank()) {
                    append(postalCode)
                }
            }
        }.removeSuffix(", ").takeIf { it.isNotEmpty() } ?: "-"

        mBinding.tvAddress.text = context.getString(R.string.kjn_field_address) + address
    }

    /**
     * The first footer line gets one link, and the checkbox text gets two, one per click phrase.
     */
    private fun setupFooter() {
        with(mBinding) {
            val resources = context.resources
            val changeIdSpan = TermsOfServiceSpan()

            applyClickableSpans(
                tvDialogFooterContent1,
                resources.getString(R.string.kjn_dialog_footer_content_1),
                resources.getString(R.string.kjn_dialog_footer_content_1_click_text),
                changeIdSpan
            )

            val privacyPolicySpan = PrivacyPolicySpan()
            // The span placed on the terms-of-service phrase is EthicCodeSpan.
            val contactDispatcherSpan = EthicCodeSpan()

            applyClickableSpans(
                checkBoxContent,
                resources.getString(R.string.kjn_bottom_bar_content),
                resources.getString(R.string.kjn_bottom_bar_privacy_policy_click_text),
                privacyPolicySpan,
                resources.getString(R.string.kjn_bottom_bar_tos_click_text),
                contactDispatcherSpan
            )
        }
    }

    /**
     * Only the first occurrence of each click phrase is linked. If a phrase is missing from the
     * text, that link is skipped and the plain text is still shown.
     */
    private fun applyClickableSpans(
        view: TextView,
        text: String,
        clickableText: String,
        span: ClickableSpan,
        clickableText2: String? = null,
        span2: ClickableSpan? = null,
    ) {
        val spannableString = SpannableString(text)
        // Example: text "Read Terms" with phrase "Terms" gives startPos 5 and endPos 10, which
        // cover exactly "Terms".
        val startPos = text.indexOf(clickableText)
        if (startPos != -1) {
            val endPos = startPos + clickableText.length

            spannableString.setSpan(
                span,
                startPos,
                endPos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The colour span covers the same range as the click span, so the linked phrase is
            // drawn in the link colour.
            spannableString.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.link_spannable)),
                startPos,
                endPos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The second link is applied only when both its phrase and its span are given.
        if (!clickableText2.isNullOrEmpty() && span2 != null) {
            val startPos2 = text.indexOf(clickableText2)
            if (startPos2 != -1) {
                val endPos2 = startPos2 + clickableText2.length

                spannableString.setSpan(
                    span2,
                    startPos2,
                    endPos2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spannableString.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.link_spannable)),
                    startPos2,
                    endPos2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        view.apply {
            this.text = spannableString
            // Without LinkMovementMethod, taps on the text never reach a ClickableSpan's onClick.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view model is built directly here, not obtained from a ViewModelStore, so no store
        // clears it; cancelling its scope on detach stops coroutines it launched.
        viewModel.viewModelScope.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Moving the owner to STARTED makes the observers active again, and they get the latest
        // values; onStop below makes them inactive while the dialog is stopped.
        lifecycleOwner.start()
    }

    override fun onStop() {
        super.onStop()
        lifecycleOwner.stop()
    }

    /**
     * Override this method to track the exposure of kjn popup.
     */
    override fun show() {
        // The impression is tracked only when the dialog is actually shown, once for each such
        // call.
        if (canShow()) {
            TrackerUtils.track(pageType = "foody_driver_home", pageSection = "kjn_popup", operation = "impression")
            super.show()
        }
    }

    /**
     * Check if the dialog can be displayed.
     */
    private fun canShow(): Boolean {
        // Relies on the owner activity that create sets.
        return !ownerActivity.isActivityGone()
    }

    companion object DialogFactory {
        fun create(context: Context): TosConsentsDialog? {
            // Callers get null for any non-Activity context and must handle it.
            val activity = context as? Activity ?: return null // must be activity context
            return TosConsentsDialog(activity, R.style.ActionSheet_Dialog).apply {
                setOwnerActivity(activity)
                // Back presses and outside taps do not close the dialog; within this class, only a
                // true submitSuccess dismisses it.
                setCancelable(false)
            }
        }
    }

    /**
     * Opens links with the application context from the holder, not with the clicked widget's
     * context.
     */
    private class TermsOfServiceSpan : BaseClickableSpan() {
        override fun onClick(widget: View) {
            TrackerUtils.track(pageType = "foody_driver_home", pageSection = "kjn_popup", targetType = "kjn_terms_of_service", operation = "click")
            val url = ConfigHolder.configManager.config.termsConfig.termsUrl
            // With a blank URL, the click is still tracked but nothing opens.
            if (url.isNotBlank()) {
                val context = AppContextHolder.accessor.appContext
                DeepLinkManager.handleDeepLink(context, Uri.parse(url))
            }
        }
    }

    private class PrivacyPolicySpan : BaseClickableSpan() {
        override fun onClick(widget: View) {
            TrackerUtils.track(pageType = "foody_driver_home", pageSection = "kjn_popup", targetType = "privacy_policy", operation = "click")
            val url = ConfigHolder.configManager.config.termsConfig.privatePolicyUrl
            if (url.isNotBlank()) {
                val context = AppContextHolder.accessor.appContext
                DeepLinkManager.handleDeepLink(context, Uri.parse(url))
            }
        }
    }

    private class EthicCodeSpan : BaseClickableSpan() {
        override fun onClick(widget: View) {
            // Tracked with its own target type, so its clicks can be told apart from those of the
            // terms span, even though both open the same URL.
            TrackerUtils.track(pageType = "foody_driver_home", pageSection = "kjn_popup", targetType = "ethic_code", operation = "click")

            // currently is opening terms of service
            val url = ConfigHolder.configManager.config.termsConfig.termsUrl
            if (url.isNotBlank()) {
                val context = AppContextHolder.accessor.appContext
                DeepLinkManager.handleDeepLink(context, Uri.parse(url))
            }
        }
    }
}
