package checkin

import com.facebook.react.bridge.Promise

/**
 * A screen that runs the check-in itself when the RN check-in module asks for it (the home screen):
 * the promise is resolved with the check-in's outcome.
 */
interface CheckInInterceptor {
    fun interceptCheckIn(promise: Promise?)
}
