/*
 * Hosts the web page routed at "/main/hybrid" and handles what comes back from activities it
 * started, plus back presses. On an OK result with the bank-app request code, it opens the wallet
 * page through the react service with FLAG_ACTIVITY_CLEAR_TOP. On an OK result with the
 * pop-web-view code, it reads a string and a count from the intent and passes them to
 * onPopWebViewResult, which hands them to the view model's finishWithResult. popWebViewData reads
 * and writes resultData on that same activity-scoped view model.
 */
package com.dalveren.foody.driver.hybrid

import android.content.Intent
import androidx.activity.viewModels
import captcha.CaptchaManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.react.service.openPage
import app.log.LoggerFacade as LogUtils
import app.servicelocator.ServiceLoader
import app.bridge2.PopWebViewListener
import app.bridge2.PopWebViewViewModel

@Route(path = "/main/hybrid")
open class DriverHybridActivity : HybridActivity(), PopWebViewListener {

    /**
     * Because viewModels scopes the model to this activity, resultData survives configuration
     * changes, where a plain field would not.
     */
    private val popWebViewViewModel by viewModels<PopWebViewViewModel>()
    var popWebViewData: String?
        get() {
            return popWebViewViewModel.resultData
        }
        set(value) {
            popWebViewViewModel.resultData = value
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for both request codes, so a cancelled bank app
        // or web view does nothing here after super runs.
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    BANK_APP_REQUEST_CODE -> {
                        LogUtils.i(TAG) { "back from BBL app, redirect to wallet page. " }
                        // If getService returns null, the wallet page is not opened and nothing
                        // else happens.
                        ServiceLoader.getService(IReactService::class.java)
                            ?.openPage(
                                path = "@shopee-rn/main/WALLET",
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP,
                                context = this
                            )
                    }
                    POP_WEB_VIEW_REQUEST_CODE -> {
                        LogUtils.i(TAG) { "Return from previous web view activity" }
                        // A null intent skips the callback entirely. A missing count extra
                        // defaults to 0, and a missing data extra is passed as null.
                        data?.run {
                            onPopWebViewResult(
                                finishData = getStringExtra(POP_WEB_VIEW_DATA_KEY),
                                count = getIntExtra(POP_WEB_VIEW_COUNT_KEY, 0)
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // If the captcha handler returns true for the current url, the back press is consumed and
        // the page stays open.
        if (CaptchaManager.handleVerifyTrafficError(this, url)) {
            return
        }
        super.onBackPressed()
    }

    companion object {
        private const val TAG = "DriverHybridActivity"
        const val BANK_APP_REQUEST_CODE = 333
        const val POP_WEB_VIEW_REQUEST_CODE = 2954
        const val POP_WEB_VIEW_DATA_KEY = "PUSH_DATA_KEY"
        const val POP_WEB_VIEW_COUNT_KEY = "pop_web_view_count_key"
    }

    override fun onPopWebViewResult(finishData: String?, count: Int) {
        popWebViewViewModel.finishWithResult(
            this,
            finishData,
            count
        )
    }
}
