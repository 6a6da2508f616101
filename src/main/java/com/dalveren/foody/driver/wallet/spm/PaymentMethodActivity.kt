/*
 * Hosts the payment method selection page in a hybrid web view, either taken from WebViewPool or
 * newly built and preloaded with the intent's url, then seeded with the sessionStorage script
 * passed in the intent. On destroy, a ready PaymentSelectWebView is detached from its parent,
 * reset, returned to the pool, and mWebView is cleared before super.onDestroy runs.
 */
package com.dalveren.foody.driver.wallet.spm

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import app.log.LoggerFacade
import app.webview3.CustomWebView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.hybrid.DriverHybridActivity

/**
 * 支付方式选择页面
 */
@Route(path = "/driver/wallet/payment_method")
class PaymentMethodActivity : DriverHybridActivity() {

    companion object {
        private const val TAG = "spm.PaymentMethodActivity"

        /** 设置sessionStorage js 方法 */
        const val ARG_SET_SESSION_STORAGE_JS = "set_session_storage_js"
    }

    override fun createWebView(context: Context): CustomWebView {
        val sessionStorageJs: String? = intent?.getStringExtra(ARG_SET_SESSION_STORAGE_JS)
        val url = intent?.getStringExtra("url")

        // Reuse a pooled web view if one is available, otherwise create and preload a new one
        val webView =
            WebViewPool.obtain(context) ?: PaymentSelectWebView(MutableContextWrapper(context))
                .apply {
                    // Only a newly built view is preloaded, because apply binds to the constructor
                    // call; a pooled view skips this even when a url is given.
                    if (!url.isNullOrBlank()) {
                        preload(url)
                    }
                }

        // The script is applied to pooled and new views alike; a null or blank extra is skipped.
        if (!sessionStorageJs.isNullOrBlank()) {
            webView.setSessionStorage(sessionStorageJs)
        }

        return webView
    }

    override fun onDestroy() {
        val webView = mWebView
        if (webView is PaymentSelectWebView) {
            // A view that is not ready stays in mWebView and is not pooled.
            if (webView.isReady()) {
                LoggerFacade.info(TAG) { "this webView can be reuse. just put it back to pool." }
                (webView.parent as? ViewGroup)?.removeView(webView)

                webView.reset()

                WebViewPool.release(webView)

                mWebView = null
            }
        }
        super.onDestroy()
    }
}
