package app.push.processor

import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage

/**
 * A processor of notifications that arrive through FCM (offline push), registered with
 * PushProcessor.registerFcmProcessor. onFcmMessage hands on to onFcmNotiMessageReceived, the form
 * the FCM processor overrides.
 */
interface NotiProcessor {
    fun onFcmMessage(fcmNotiMessage: FcmNotiMessage) = onFcmNotiMessageReceived(fcmNotiMessage)

    fun onFcmNotiMessageReceived(fcmNotiMessage: FcmNotiMessage) {}
}
