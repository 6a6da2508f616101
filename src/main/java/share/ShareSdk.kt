package share

import app.driver.FoodDriverApp
import app.share2.ShareHandler

/** The share SDK's start: the share handlers get the app's config bundle once, before the first share. */
object ShareSdk {
    object Initializer {
        @Volatile
        private var initialized = false

        @JvmStatic
        @Synchronized
        fun ensureInit() {
            if (initialized) return
            ShareHandler.setContext(FoodDriverApp.getAppInfo())
            initialized = true
        }
    }
}
