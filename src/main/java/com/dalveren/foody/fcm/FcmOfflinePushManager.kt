/*
 * Keeps the registered push-message listeners and fetches the FCM registration token, reporting it
 * through a callback.
 */
package com.dalveren.foody.fcm

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.dalveren.android.spear.SpearImpl
import firebase.FirebaseInitializer
import java.util.concurrent.CopyOnWriteArrayList

@SpearImpl
class FcmOfflinePushManager : IOfflinePushManager {

	/**
	 * Copy-on-write, so dispatch loops over it see a snapshot even if listeners are added or
	 * removed meanwhile.
	 */
	private var listenerList: CopyOnWriteArrayList<IOfflinePushManager.OfflinePushMessageListener> =
		CopyOnWriteArrayList()

	override fun init(context: Context) {
		FirebaseInitializer.init(context)
	}

	override fun addMessageListener(listener: IOfflinePushManager.OfflinePushMessageListener) {
		if (listenerList.contains(listener)) {
			return
		}
		listenerList.add(listener)
	}

	override fun removeMessageListener(listener: IOfflinePushManager.OfflinePushMessageListener) {
		listenerList.remove(listener)
	}

	override fun getMessageListenerList(): List<IOfflinePushManager.OfflinePushMessageListener> {
		return listenerList
	}

	override fun getToken(callback: IOfflinePushManager.TokenCallback) {
		// The token arrives asynchronously. A failed task passes its exception, which may be null,
		// to onError, and a null or empty token also goes to onError. Anything thrown while
		// registering the listener is wrapped and reported.
		try {
			FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
				if (!task.isSuccessful) {
					callback.onError(task.exception)
				} else {
					val token: String? = task.result
					if (token.isNullOrEmpty()) {
						callback.onError(Exception("fcm token is null or empty"))
					} else {
						callback.onSuccess(token)
					}
				}
			}
		} catch (e: Throwable) {
			callback.onError(Exception("add listener fail", e))
		}
	}
}
