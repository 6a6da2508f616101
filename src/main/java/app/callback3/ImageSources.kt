package app.callback3

/**
 * The push (FCM) token this process last received, empty ones included; GlobalConfig keeps the
 * last non-empty one across starts.
 */
object ImageSources {

    @Volatile
    var pushToken: String = ""
        private set

    @JvmName("updatePushToken")
    fun setPushToken(token: String) {
        pushToken = token
    }
}
