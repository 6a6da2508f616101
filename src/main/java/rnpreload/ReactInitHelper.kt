package rnpreload

import app.log.LoggerFacade
import com.dalveren.react.sdk.config.IReactInitListener

/** The step before React Native starts: notes which init listener is about to start it. */
object ReactInitHelper {
    @JvmStatic
    fun onBeforeReactInit(listener: IReactInitListener) {
        LoggerFacade.info("ReactInitHelper") { "beforeReactInit() >>> ${listener.javaClass.simpleName}" }
    }
}
