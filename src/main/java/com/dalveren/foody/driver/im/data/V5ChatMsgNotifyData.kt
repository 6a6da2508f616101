package com.dalveren.foody.driver.im.data

/**
 * What the newer in-app chat notice card shows: a title and the message text.
 */
data class V5ChatMsgNotifyData(
    val title: String,
    val msg: String,
)
