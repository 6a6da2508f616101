/*
 * Supplies the user id and WssConfig passed to IOnlinePushManager.init.
 */
package com.dalveren.foody.push.core

interface InitBridge {
    val uid: Long
    fun wssConfig(): WssConfig
}
