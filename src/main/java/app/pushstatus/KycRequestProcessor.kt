/*
 * Handles a KYC-request push: parses the message body into EntityKycRequest and, when
 * kycRequestType is 2, marks KYC data for re-fetch through UserRepository. Missing data, a missing
 * body or a null parse result each report a non-fatal error and the push item and end processing;
 * a successful parse reports neither, and other request types change nothing.
 */
package app.pushstatus

import app.config4.ConfigHolder
import app.entity.EntityKycRequest
import app.error5.ErrorReporter
import app.json.fromJsonElement
import app.log.LoggerFacade
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import checkin.UserRepository
import push.message.PushSourceMessage

class KycRequestProcessor : PushMessageProcessor {

    override fun process(pushMessage: PushSourceMessage, isBackground: Boolean) {
        pushMessage.data?.run {
            val channelId = this.channel
            val msgData = pushMessage.data?.body
            msgData?.let {
                LoggerFacade.info(TAG) {
                    "receive kyc request push message. channel = $channelId, data = $msgData."
                }
                val kycRequest = fromJsonElement(
                    ConfigHolder.getConfigManager().gson,
                    it,
                    EntityKycRequest::class.java
                )
                // A null result from fromJsonElement is handled as a failed parse.
                if (kycRequest == null) {
                    reportError("KycRequest push error, [KycRequest] is null")
                    PushProcessor.reportPushItem(
                        PushProcessor.buildPushItem(pushMessage, isBackground)
                    )
                    // Returns inside the inline let and run lambdas exit process itself, not just
                    // the lambda.
                    return
                }
                if (kycRequest.kycRequestType == 2) {
                    UserRepository.setKycRefetchNeeded(true)
                }
            } ?: run {
                reportError("ApplicantStatus push error, [push data body] is null")
                PushProcessor.reportPushItem(
                    PushProcessor.buildPushItem(pushMessage, isBackground)
                )
                return
            }
        } ?: run {
            // Reached only when pushMessage.data is null, since the inner block always yields a
            // value or returns.
            reportError("KycRequest push error, [channelId] is null")
            PushProcessor.reportPushItem(
                PushProcessor.buildPushItem(pushMessage, isBackground))
        }
    }

    private fun reportError(message: String) {
        ErrorReporter.reportNonFatal(Exception(message))
    }

    companion object {
        private const val TAG = "KycRequestProcessor"
    }
}
