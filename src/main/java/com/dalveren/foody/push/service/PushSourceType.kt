package com.dalveren.foody.push.service

/**
 * Where a push came from: the foody channel or the notification (core) server, online or through
 * the offline (FCM) route. type is the number a posted notification carries for it.
 */
enum class PushSourceType(val type: Int) {
    FoodyOnline(1),
    FoodyOffline(2),
    NotiSSOnline(3),
    NotiSSOffline(4)
}
