package app.sollanex

import android.app.Activity
import app.login.model.LoginRequest
import app.login.model.LoginResponse
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import lh.AuthService

class ShareRequestHandler(
    private val provider: AuthService
) : ReactBaseModuleHelper() {

    private var pendingResolver: PromiseResolver<LoginResponse>? = null
    /**
     * Int.MIN_VALUE marks that no request is pending.
     */
    private var pendingTag = Int.MIN_VALUE

    fun reset() {
        clearPending()
        provider.reset()
    }

    private fun clearPending() {
        pendingResolver = null
        pendingTag = Int.MIN_VALUE
    }

    /**
     * Try to finish last pending login request if not logged in yet
     */
    fun finishPending() {
        pendingResolver?.also {
            if (!provider.isLoggedIn) {
                // Code 2 is sent only while the provider is still not logged in; the pending state
                // is cleared either way.
                it.resolve(LoginResponse(2))
            }

            // Clear pending data for every time call finish pending
            clearPending()
        }
    }

    /**
     * Start login if no one request in background
     */
    fun startShare(
        reactTag: Int,
        activity: Activity,
        request: LoginRequest,
        resolver: PromiseResolver<LoginResponse>
    ) {
        // While a login runs, the new caller gets code 1 and the existing pending resolver is
        // kept.
        if (provider.isLoginInProgress) {
            // Only process one request
            resolver.resolve(LoginResponse(1))
        } else {
            // Stored so finishPending can settle this promise later.
            pendingResolver = resolver
            pendingTag = reactTag
            provider.login(activity, request)
        }
    }

    fun getPendingTag() = pendingTag
}
