/*
 * Shows a bottom-anchored dialog that holds a web page, an error overlay and a continue button
 * whose click goes to a listener kept by the nested Builder. Builder.build creates the dialog,
 * copies the builder's URL into it and then calls bindBuilder, which wires the button and starts
 * loading. The URL must be set before bindBuilder runs, or nothing is loaded. Web view callbacks
 * drive a small load state and the error overlay, and each navigation is offered first to the
 * configured URL interceptors.
 */
package app.cod.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import app.common.isActivityGone
import app.databinding.DialogSpxCodIntroBinding
import app.deeplink2.UrlInterceptor
import app.deeplink4.DebugFilter
import app.log.AppLogger
import app.webview3.CustomWebView
import app.webview3.WebViewListener
import com.dalveren.foody.driver.my.R
import config2.ConfigHolder

class CodDialog(ctx: Context, theme: Int) : Dialog(ctx, theme), WebViewListener {
    companion object {
        /**
         * Load states: INIT after creation or reload, FAIL once an error arrives, SUCCESS once a
         * page finishes without an error since the last reset.
         */
        private const val STATE_INIT = 0
        private const val STATE_FAIL = 1
        private const val STATE_SUCCESS = 2
    }

    /**
     * Set by Builder.build after construction, so it is still null while init runs; only
     * bindBuilder reads it.
     */
    private var url: String? = null
    private lateinit var binding: DialogSpxCodIntroBinding
    private var errorView: View? = null
    private var state = STATE_INIT
    /**
     * Config interceptors with a DebugFilter appended; stays null when the config has none, and
     * then no interceptor runs at all, not even DebugFilter.
     */
    private var items: MutableList<UrlInterceptor>? = null
    private var webView: CustomWebView? = null

    private fun createWebView(ctx: Context): CustomWebView {
        return try {
            CustomWebView(ctx)
        } catch (ex: Resources.NotFoundException) {
            AppLogger.error(
                "BaseConsentFragment",
            ) { "createWebView() >>> Resources.NotFoundException happened while creating CustomWebView:$ex" }
            // On a missing-resource failure the view is built again from the application context,
            // with the activity passed separately when ctx is one.
            CustomWebView(ctx.applicationContext, ctx as? Activity)
        }
    }

    init {
        initViews()
    }

    private fun initViews() {
        binding = DialogSpxCodIntroBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            // Width fills the screen and height follows the content, so the sheet sits along the
            // bottom edge.
            it.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT
            it.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // toMutableList makes a new list, so appending DebugFilter here does not change the
        // config's own list.
        items = ConfigHolder.config.interceptors?.toMutableList()
        items?.add(DebugFilter())
        // The web view is added before the error view, so the error view is the later child of the
        // FrameLayout and is drawn over the page when visible.
        webView = addWebView(binding.slConsent)
        errorView = createErrorView(binding.slConsent)
        errorView?.findViewById<Button>(R.id.hybrid_error_view_reload)
            ?.setOnClickListener { onReloadClicked(it) }
    }

    private fun createErrorView(root: FrameLayout): View {
        // Inflated with no parent, so the explicit full-size centred layout params below decide
        // its size.
        val errorView = LayoutInflater.from(context).inflate(
            R.layout.hybrid_default_error_view, null
        )
        root.addView(
            errorView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
        )
        return errorView
    }

    private fun addWebView(root: FrameLayout): CustomWebView {
        val webView = createWebView(context)
        webView?.let {
            it.addCallback(this)
            it.setBackgroundColor(Color.WHITE)
        }
        root.addView(
            webView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
            )
        )
        return webView
    }

    fun bindBuilder(builder: Builder) {
        binding?.let {
            it.tvContinue.setOnClickListener { view ->
                dispatchClick(builder, view)
            }
            builder.getOnDismissListener()?.let { dismissListener ->
                setOnDismissListener(dismissListener)
            }
        }

        // Loading starts here rather than in init because url is only known after Builder.build
        // assigns it; with a null url nothing is loaded.
        webView?.let {
            this.url?.let { it1 -> it.loadUrl(it1) }
        }
    }

    override fun dismiss() {
        // Both dismiss and show do nothing when isActivityGone reports the owner activity as gone.
        if (canShow()) {
            super.dismiss()
        }
    }

    override fun show() {
        if (canShow()) {
            super.show()
        }
    }

    private fun onReloadClicked(v: View) {
        // Resetting to INIT lets the next onPageFinished mark SUCCESS again; the error view stays
        // hidden until a new error arrives.
        state = STATE_INIT
        webView?.reload()
        errorView?.visibility = View.GONE
    }

    private fun dispatchClick(builder: Builder, v: View) {
        builder.getOnClickListener()?.onClick(v)
    }

    fun canShow(): Boolean {
        return !ownerActivity.isActivityGone()
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // nothing
    }

    override fun onPageStarted(webView: WebView?, newProgress: String?, favicon: Bitmap?) {
        AppLogger.info("SpxCODDialog") { "onPageStarted $state" }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        AppLogger.info("SpxCODDialog") { "onPageFinished $state" }
        // A page that reported an error still finishes, so FAIL is kept here; only a reload clears
        // it.
        if (state != STATE_FAIL) {
            state = STATE_SUCCESS
        }
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        AppLogger.error("SpxCODDialog") { "onReceivedError $errorCode $description $failingUrl" }
        errorView?.visibility = View.VISIBLE
        state = STATE_FAIL
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        AppLogger.debug("SpxCODDialog") { "shouldOverrideUrlLoading $url" }
        // any stops at the first interceptor that returns true, in config order with DebugFilter
        // last. Returning true tells the WebView not to load the URL itself, and false lets it go
        // on.
        if (items?.any { it.intercept(context, url) } == true) {
            AppLogger.debug("SpxCODDialog") { "shouldOverrideUrlLoading process by interceptor" }
            return true
        }
        return false
    }

    /**
     * Collects the click listener, cancel flag and URL; build applies them to a new dialog.
     */
    class Builder {
        private var clickListener: View.OnClickListener? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null
        private var cancelable = true
        private var url: String? = null

        fun build(ctx: Context): CodDialog {
            val ownerActivity = ctx as? Activity
            // The dialog is owned by this activity and canShow checks it, so any non-Activity
            // context makes requireNotNull throw IllegalArgumentException.
            requireNotNull(ownerActivity) { "missing owner activity" }
            return CodDialog(ownerActivity, R.style.ActionSheet_Dialog).apply {
                setOwnerActivity(ownerActivity)
                setCancelable(cancelable)
                // Inside apply, url is the dialog's private field, and it is assigned here from
                // the builder before bindBuilder reads it.
                url = this@Builder.url
                bindBuilder(this@Builder)
            }
        }

        fun setCancelable(enable: Boolean): Builder {
            cancelable = enable
            return this
        }

        fun setOnClickListener(listener: View.OnClickListener): Builder {
            clickListener = listener
            return this
        }

        fun getOnClickListener(): View.OnClickListener? {
            return clickListener
        }

        fun getOnDismissListener(): DialogInterface.OnDismissListener? {
            return dismissListener
        }

        fun setUrl(urlp: String): Builder {
            url = urlp
            return this
        }
    }
}
