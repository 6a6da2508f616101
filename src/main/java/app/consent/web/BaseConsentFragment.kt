/*
 * Shows a consent page in a WebView with a checkbox and an agree button, and enables the button
 * only when the box is checked and the page has finished loading without an error. The WebView
 * callbacks and the checkbox listener share the status and agreeChecked fields, and each path ends
 * in updateAgreeButton. Tapping agree sends consentType through ConsentRepository on an IO
 * dispatcher. Back on the main thread it either shows a network-error toast and calls
 * onConsentFailed, or moves on through navigateNext. Subclasses supply the title, URL, consent
 * type and optional tips and button text, and every URL the page navigates to is first offered to
 * the configured interceptors.
 */
package app.consent.web

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.switchToMainThread
import app.AppContextHolder
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import common.isActivityGone
import common.setThrottledClickHandler
import config2.ConfigHolder
import app.consent.api.ConsentRepository
import app.deeplink4.DebugFilter
import app.deeplink2.UrlInterceptor
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.playback.NextStepListener
import app.webview3.CustomWebView
import app.webview3.WebViewListener

abstract class BaseConsentFragment : BaseToolbarFragment(), WebViewListener {

    companion object {
        private const val TAG = "ConsentWebFragment"
        /**
         * Page load states. status starts at STATUS_LOADING, and only STATUS_SUCCESS together with
         * a checked box enables the agree button.
         */
        private const val STATUS_LOADING = 0
        private const val STATUS_ERROR = 1
        private const val STATUS_SUCCESS = 2
    }

    private var agreeButton: TextView? = null
    private var agreeChecked = false
    private var status: Int = STATUS_LOADING
    private var errorView: View? = null
    /**
     * Null when the config has no interceptor list, in which case no URL is intercepted and
     * DebugFilter is not added.
     */
    private var interceptors: MutableList<UrlInterceptor>? = null

    fun getStatus() = status

    fun isAgreeChecked() = agreeChecked

    init {
        // toMutableList makes a new list, so appending DebugFilter leaves the config's own list
        // unchanged.
        interceptors = ConfigHolder.config.interceptors?.toMutableList()?.apply {
            add(DebugFilter())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_consent_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        LoggerFacade.info(TAG) { "onPageStarted $status" }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {}

    override fun onPageFinished(view: WebView?, url: String?) {
        LoggerFacade.info(TAG) { "onPageFinished $status" }
        // ignore success, unless error has not triggered
        if (status != STATUS_ERROR) {
            // Once STATUS_ERROR is set, a later finish does not clear it. Only the reload button
            // puts status back to STATUS_LOADING.
            status = STATUS_SUCCESS
        }
        updateAgreeButton()
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        LoggerFacade.error(TAG) { "onReceivedError $errorCode $description $failingUrl" }
        // Shows the error overlay and keeps the agree button disabled until a reload.
        errorView?.visibility = View.VISIBLE
        status = STATUS_ERROR
        updateAgreeButton()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LoggerFacade.debug(TAG) { "shouldOverrideUrlLoading $url" }
        // any stops at the first interceptor that returns true, and the WebView then does not load
        // the URL itself. With no context attached, every interceptor counts as not handling it.
        val isHandleByInterceptors = interceptors?.any { interceptor ->
            context?.let { interceptor.intercept(it, url) } == true
        } ?: false
        if (isHandleByInterceptors) {
            LoggerFacade.debug(TAG) { "shouldOverrideUrlLoading process by interceptor" }
            return true
        }
        return false
    }

    /**
     * Called from onViewCreated. The error view and the WebView are created before consentUrl is
     * loaded, so early error callbacks find errorView set.
     */
    open fun initView(view: View) {
        view.findViewById<RobotoToolBar>(R.id.tl_toolbar)
            .let { toolbar ->
                setToolbarTitle(toolbar, "")
            }
        // The toolbar's own title is set empty, and the visible title goes into a separate
        // TextView.
        view.findViewById<TextView>(R.id.tl_text_view).text = toolbarTitle

        view.findViewById<View>(R.id.iv_back)?.setOnClickListener { onBackPressed() }

        agreeButton = view.findViewById(R.id.tv_agree_btn)

        view.findViewById<CheckBox>(R.id.cb_agree_checkbox)
            .setOnCheckedChangeListener { _, isChecked ->
                agreeChecked = isChecked
                updateAgreeButton()
                onAgreeChecked(agreeChecked)
            }

        agreeButtonText?.let {
            agreeButton?.text = it
        }


        agreementTips?.let { tips ->
            view.findViewById<TextView>(R.id.agreement_tips)?.text = tips
            // LinkMovementMethod is needed for clickable spans in the tips to react to taps.
            view.findViewById<TextView>(R.id.agreement_tips).movementMethod = LinkMovementMethod.getInstance()
        }

        agreeButton?.setThrottledClickHandler {
            // onAgreeClick runs before the request, so a subclass sees the tap even if the request
            // later fails.
            onAgreeClick()
            lifecycleScope.launch(AppDispatchers.io()) {
                val result = ConsentRepository.agreeConsent(consentType)
                switchToMainThread {
                    // Both a failed result and a successful result of false show the error toast
                    // and skip navigateNext.
                    if (result.isFailure || result.getOrNull() == false) {
                        ToastUtil.showToast(AppContextHolder.appContext, getString(R.string.network_error), 0, icon = ToastUtil.ToastIconType.ERROR)
                        onConsentFailed()
                        return@switchToMainThread
                    }
                    navigateNext()
                }
            }
        }

        val wvContainer = view.findViewById<FrameLayout>(R.id.sl_consent)
        val webView: CustomWebView? = attachWebView(wvContainer)
        errorView = createErrorView(wvContainer)?.apply {
            findViewById<Button>(R.id.hybrid_error_view_reload)?.setOnClickListener {
                // Resetting status to loading keeps the agree button disabled until the reloaded
                // page reports onPageFinished.
                status = STATUS_LOADING
                webView?.reload()
                errorView?.visibility = View.GONE
                updateAgreeButton()
            }
        }

        consentUrl?.let { url ->
            webView?.loadUrl(url)
        }
    }

    /**
     * Returns null when the fragment has no context. Otherwise the error view is added to the
     * container, filling it and centred.
     */
    fun createErrorView(webViewContainer: FrameLayout): View? = context?.run {
        LayoutInflater.from(this)
            .inflate(R.layout.hybrid_default_error_view, null)
            .also {
                val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                lp.gravity = Gravity.CENTER
                webViewContainer.addView(it, lp)
            }
    }

    /**
     * Registers this fragment as the WebView's callback so the page events above reach it, then
     * adds the view to fill the container, where -1 is MATCH_PARENT.
     */
    fun attachWebView(webViewContainer: FrameLayout): CustomWebView? =
        context?.let { ctx ->
            createWebView(ctx).also { it.addCallback(this) }
        }.also { webView -> webViewContainer.addView(webView, FrameLayout.LayoutParams(-1, -1)) }

    fun createWebView(context: Context): CustomWebView {
        return try {
            CustomWebView(context)
        } catch (ex: Resources.NotFoundException) {
            LoggerFacade.error("BaseConsentFragment") { "createWebView() >>> Resources.NotFoundException happened while creating CustomWebView:$ex" }
            CustomWebView(context.applicationContext, if (context is Activity) context else null)
        }
    }

    open fun navigateNext() {
        // Does nothing when the activity is gone or does not implement NextStepListener.
        if (isActivityGone(activity).not()) {
            if (activity is NextStepListener) {
                (activity as NextStepListener).showNext()
            }
        }
    }

    fun updateAgreeButton() {
        LoggerFacade.debug(TAG) { "isChecked $agreeChecked, status $status" }
        // For example, a checked box with status STATUS_LOADING (0) stays disabled, and a checked
        // box with STATUS_SUCCESS (2) is enabled.
        agreeButton?.isEnabled = agreeChecked && status == STATUS_SUCCESS
    }

    open fun onAgreeChecked(checked: Boolean) {}

    open fun onAgreeClick() {}

    open fun onConsentFailed() {}

    open fun onBackPressed() {}

    abstract val toolbarTitle: String?

    open val agreementTips: SpannableString?
        get() = null

    /**
     * A null consentUrl means no page is loaded, so status stays STATUS_LOADING and the agree
     * button stays disabled.
     */
    abstract val consentUrl: String?

    open val agreeButtonText: String?
        get() = null

    abstract val consentType: ConsentType
}
