/*
 * Decides whether the SPX COD terms consent must still be collected and, if it must, holds a
 * suspended prepare open until the user signs it. checkAvailability answers true only when the
 * remote switch is on, the driver's whitelist flag is set and the consent is not yet signed.
 * prepare then shows a non-cancelable CodDialog whose button opens SpxCodConsentsAcquireActivity.
 * onActivityResult later resumes the stored continuation and closes the dialog.
 */
package app.selfie.task

import android.app.Activity
import android.content.Intent
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import cod.help.CodHelpLinks
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.SpxCodConsentsAcquireActivity
import app.config4.ConfigHolder
import app.consent.ConsentStatusPrefetcher
import app.cod.dialog.CodDialog
import dispatcher.AppDispatchers
import app.log.LoggerFacade
import app.plugin.Plugin
import kv.cache.Result2
import checkin.UserRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext

/**
 * 检查spx的cod tos签署状态, 如果未签署, 展示拼装的cod弹窗提示
 */
class SpxCodConsentPreTask(private val activity: MainActivity) : Plugin() {
    override val tag: String
        get() = "SpxDorviLioPreTask"

    /**
     * Every path returns Success, and only the enable check runs on the main dispatcher. A driver
     * detail that is still null counts as not whitelisted.
     */
    @WorkerThread
    override suspend fun checkAvailability(): Result2<Boolean> {
        val canShowConsent =
            withContext(AppDispatchers.main()) { CodHelpLinks.isEnabled() }
        if (!canShowConsent) {
            logMessage("needDo() >>> return false due to canShowConsent=$canShowConsent")
            return Result2.Success(false)
        }
        val isInWhiteList = UserRepository.getDriverDetail().value?.isCanShowSpxCodTos ?: false
        if (!isInWhiteList) {
            logMessage("needDo() >>> return false due to not in whitelist")
            return Result2.Success(false)
        }
        if (ConsentStatusPrefetcher
                .hasSignedConsent(ConsentType.TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE)
        ) {
            logMessage("already sign spx cod tos")
            return Result2.Success(false)
        }
        LoggerFacade.debug(TAG) { "spx cod consent not signed" }
        return Result2.Success(true)
    }

    /**
     * Any earlier dialog is dismissed and any earlier waiting prepare is resumed with true, so
     * only one prepare waits at a time. This one resumes with false after a RESULT_OK.
     */
    @MainThread
    override suspend fun prepare(): Boolean = suspendCoroutine { continuation ->
        dialog?.dismiss()
        completeWaiter(false)
        resumeContinuation = continuation

        val codDialog = CodDialog.Builder().setCancelable(false)
            .setUrl(ConfigHolder.getConfigManager().config.codConfig.tosUrl)
            .setOnClickListener {
                activity.startActivityForResult(
                    Intent(
                        activity,
                        SpxCodConsentsAcquireActivity::class.java,
                    ),
                    ACQUIRE_CONSENT_REQ_CODE,
                )
            }
            .build(activity)
        dialog = codDialog
        codDialog?.show()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Int {
        logMessage("onActivityResult $requestCode $resultCode")
        // A result with this code returns 3 (logged as IGNORE) even when it is not OK. In that
        // case the dialog stays up and prepare keeps waiting. Other codes return 1.
        if (requestCode == ACQUIRE_CONSENT_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                ConsentStatusPrefetcher
                    .markConsentPending(ConsentType.TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE)
                completeWaiter(true)
                dialog?.dismiss()
                dialog = null
            }
            logMessage("onActivityResult return ACTIVITY_RESULT_IGNORE")
            return 3
        }
        logMessage("onActivityResult return ACTIVITY_RESULT_ABORT")
        return 1
    }

    private var resumeContinuation: Continuation<Boolean>? = null
    private var dialog: CodDialog? = null

    /**
     * Resumes with !hasDone, then clears the field so a second call does nothing; resuming one
     * continuation twice would throw.
     */
    private fun completeWaiter(hasDone: Boolean) {
        resumeContinuation?.resume(!hasDone)
        resumeContinuation = null
    }

    private companion object {
        const val TAG = "SpxDorviLioPreTask"
        /**
         * The code that onActivityResult matches against the launch of the consent screen.
         */
        const val ACQUIRE_CONSENT_REQ_CODE = 2335
    }
}
