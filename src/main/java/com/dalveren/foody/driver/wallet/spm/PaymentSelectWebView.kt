/*
 * Drives a hidden WebView through a fixed sequence: load a page, run session-storage JavaScript on
 * it, reload, then show it. Callers may call preload and setSessionStorage in either order. Each
 * state change goes into a LiveData whose observer performs the step for that state, and
 * PageLoadClient advances the state when a load finishes or fails. The view stays invisible until
 * FINISH or ERROR, and reset rewinds a finished view so it can take new JavaScript and be reused.
 */
package com.dalveren.foody.driver.wallet.spm

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import log.logError
import log.logInfo
import app.webview3.CustomWebView
import app.webview3.EmptyWebViewListener

class PaymentSelectWebView(
    context: Context
) : CustomWebView(context) {

    companion object {
        private const val TAG = "spm.PaymentSelectWebView"
    }

    /**
     * The script for the current cycle; reset clears it, so a reused view waits for a fresh
     * setSessionStorage.
     */
    private var sessionJs: String? = null
    private var preloadUrl: String? = null
    /**
     * Every assignment triggers the observer in observeState, which runs the side effect for the
     * new state.
     */
    private var stateLiveData = MutableLiveData(State.INIT)
    private val pageClient = PageLoadClient()

    val state: State?
        get() = stateLiveData.value

    /**
     * Declaration order matters: isReady compares states by ordinal and treats everything after
     * PRELOAD as progressed.
     */
    enum class State {
        INIT,
        PRELOAD,
        SET_SESSION_STORAGE,
        RELOAD,
        FINISH,
        ERROR
    }

    init {
        observeState()
    }

    /**
     * Stores the script and runs it at once if the page is already preloaded; otherwise
     * applySessionStorage returns early, and the observer applies the stored script once the state
     * reaches SET_SESSION_STORAGE.
     */
    @MainThread
    fun setSessionStorage(js: String) {
        if (js.isBlank()) {
            logError(TAG) { "set js failed because it is invalid." }
            return
        }
        sessionJs = js
        applySessionStorage()
    }

    /**
     * True for SET_SESSION_STORAGE, RELOAD and FINISH; false for INIT, PRELOAD, ERROR or a null
     * value.
     */
    fun isReady() = !(stateLiveData.value == null || stateLiveData.value!! <= State.PRELOAD || stateLiveData.value == State.ERROR)

    /**
     * Accepted only from INIT; the page itself is loaded by the observer after the state change.
     */
    @MainThread
    fun preload(url: String) {
        if (stateLiveData.value != State.INIT) {
            logError(TAG) { "invoke preload failed because current state is ${stateLiveData.value}." }
            return
        }
        logInfo(TAG) { "start to preload url = $url." }
        preloadUrl = url
        stateLiveData.value = State.PRELOAD
    }

    @MainThread
    fun reset() {
        logInfo(TAG) { "reset webView for reuse. current state is ${stateLiveData.value}." }
        // keep only the page load listener registered in init
        mWebViewCallbacks.removeAll { it != pageClient }
        decoratorProvider = null
        sessionJs = null
        // Moving back to SET_SESSION_STORAGE makes the observer call applySessionStorage, which
        // finds no script and returns, so the view waits until setSessionStorage runs the new
        // script and reloads.
        stateLiveData.value = State.SET_SESSION_STORAGE
    }

    private fun observeState() {
        addCallback(pageClient)
        stateLiveData.observeForever {
            when (it) {
                State.PRELOAD -> {
                    visibility = View.INVISIBLE
                    // Calls the superclass directly because this class's own loadUrl override does
                    // nothing.
                    super.loadUrl(preloadUrl ?: "")
                }
                State.SET_SESSION_STORAGE -> {
                    visibility = View.INVISIBLE
                    applySessionStorage()
                }
                State.RELOAD -> {
                    visibility = View.INVISIBLE
                    super.reload()
                }
                State.ERROR, State.FINISH -> {
                    visibility = View.VISIBLE
                }
                else -> {}
            }
        }
    }

    /**
     * Checks both preconditions, the right state and a non-blank script, so it can be called from
     * setSessionStorage and from the observer while the script runs only once per cycle; success
     * moves the state to RELOAD, which reloads the page.
     */
    private fun applySessionStorage() {
        if (stateLiveData.value != State.SET_SESSION_STORAGE) {
            logInfo(TAG) { "set session storage should wait for preloading finish." }
            return
        }

        if (sessionJs.isNullOrBlank()) {
            logError(TAG) { "set session storage failed because js is invalid." }
            return
        }

        executeJavascript(sessionJs!!)
        logInfo(TAG) { "set session storage success." }
        stateLiveData.value = State.RELOAD
    }

    /**
     * Changes the state only from PRELOAD or RELOAD; page finishes in any other state are ignored.
     */
    inner class PageLoadClient : EmptyWebViewListener() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (stateLiveData.value == State.PRELOAD) {
                logInfo(TAG) { "preload url success." }
                stateLiveData.value = State.SET_SESSION_STORAGE
            } else if (stateLiveData.value == State.RELOAD) {
                logInfo(TAG) { "reload url success." }
                stateLiveData.value = State.FINISH
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)

            // Only errors for the preloaded URL count; failures of other URLs leave the state
            // unchanged.
            if (failingUrl == preloadUrl) {
                if (stateLiveData.value == State.PRELOAD) {
                    logInfo(TAG) { "preload url failed. errorCode = $errorCode, description = $description." }
                    stateLiveData.value = State.ERROR
                } else if (stateLiveData.value == State.RELOAD) {
                    logInfo(TAG) { "reload url failed. errorCode = $errorCode, description = $description." }
                    stateLiveData.value = State.ERROR
                }
            }
        }
    }

    /**
     * Callers cannot load other pages; the page changes only through the observer's preload and
     * reload steps.
     */
    override fun loadUrl(url: String) {
        // disable loadUrl in this view
    }
}
