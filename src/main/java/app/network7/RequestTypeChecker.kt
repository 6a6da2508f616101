package app.network7

import okhttp3.Request

/** Tells the requests React Native's networking module sends: it tags each with its Int request id. */
object RequestTypeChecker {
    fun isReactNativeRequest(request: Request): Boolean = request.tag() is Int
}
