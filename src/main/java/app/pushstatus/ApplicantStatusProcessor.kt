/*
 * Handles an applicant-status push: parses the message body into EntityApplicant, re-fetches
 * consents when applyStatus is 2, and then marks KYC data for re-fetch through UserRepository.
 * Missing data, a missing body or a null parse result each report a non-fatal error and the push
 * item, then stop; the successful path reports neither.
 */
package app.pushstatus

import app.config4.ConfigHolder
import app.consent.ConsentStatusPrefetcher
import app.entity.EntityApplicant
import app.error5.ErrorReporter
import app.json.fromJsonElement
import app.log.LoggerFacade
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import checkin.UserRepository
import push.message.PushSourceMessage

/**
 * ApplicantStatus push message processor
 */
class ApplicantStatusProcessor : PushMessageProcessor {
    override fun process(pushMessage: PushSourceMessage, isBackground: Boolean) {
        pushMessage.data?.run {
            val channelId = this.channel
            val msgData = pushMessage.data?.body
            msgData?.let {
                LoggerFacade.info(TAG) { "receive applicant status push message. channel = $channelId, data = $msgData." }
                // A null result here is handled as a failed parse by the check below.
                val applicantStatus = fromJsonElement(ConfigHolder.getConfigManager().gson, it,
                        EntityApplicant::class.java)
                if (applicantStatus == null) {
                    reportError("ApplicantStatus push error, [applicantStatus] is null")
                    PushProcessor.reportPushItem(
                            PushProcessor.buildPushItem(pushMessage, isBackground))
                    // This return is non-local because let and run are inline: it leaves process
                    // itself, so the re-fetch flag below is set only after a successful parse.
                    return
                }
                // Only status 2 triggers the consent refresh; other values still reach the
                // re-fetch flag.
                if (applicantStatus.applyStatus == 2) {
                    LoggerFacade.info(TAG) { "kyc status updates, re-fetch all consents" }
                    // refresh consent start
                    ConsentStatusPrefetcher.fetchConsents()
                }
            } ?: run {
                reportError("ApplicantStatus push error, [push data body] is null")
                PushProcessor.reportPushItem(
                    PushProcessor.buildPushItem(pushMessage, isBackground))
                return
            }
            // set flag for force refetch
            UserRepository.setKycRefetchNeeded(true)
            } ?: run {
                reportError("ApplicantStatus push error, [channelId] is null")
                PushProcessor.reportPushItem(
                    PushProcessor.buildPushItem(pushMessage, isBackground))
            }
    }

    private fun reportError(message: String) {
        ErrorReporter.reportNonFatal(Exception(message))
    }

    companion object {
        private const val TAG = "ApplicantStatusProcessor"
    }
}
