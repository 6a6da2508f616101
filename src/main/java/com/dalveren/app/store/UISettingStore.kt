/*
 * Holds one Int property whose reads and writes go through a PreferenceDelegate built with the
 * CONNECT_TIME key's string.
 */
package com.dalveren.app.store

import ik.PreferenceDelegate

object UISettingStore {

    enum class Key(val content:String) {
        CONNECT_TIME("CONNECT_TIME")
    }

    private val preferences =
        PreferenceDelegate("UISettingStore", Key.CONNECT_TIME.content, -1)

    //最新一次收到的push消息的时间戳
    var lastNotiPushRcvdTs: Int by preferences

}
