/*
 * Receives FCM callbacks and forwards each message's data map, and each new token, to every
 * listener registered with the located IOfflinePushManager; if no such service is found, nothing
 * is delivered.
 */
package com.dalveren.foody.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.servicelocator.ServiceLoader

class FcmService: FirebaseMessagingService() {

	override fun onMessageReceived(message: RemoteMessage) {
		super.onMessageReceived(message)

		val data = message.data
		ServiceLoader.getService(IOfflinePushManager::class.java)
			?.messageListenerList
			?.forEach { listener ->
				listener.onMessage(data)
			}
	}

	override fun onNewToken(token: String) {
		ServiceLoader.getService(IOfflinePushManager::class.java)
			?.messageListenerList
			?.forEach { listener ->
				listener.onNewToken(token)
			}
	}
}
