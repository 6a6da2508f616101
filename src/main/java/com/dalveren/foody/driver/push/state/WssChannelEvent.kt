package com.dalveren.foody.driver.push.state

/** How a connect attempt of the WSS push channel ended, or that the channel dropped. */
enum class WssChannelEvent {
    CONNECT_SUCCESS,
    CONNECT_FAILED,
    DISCONNECT
}
