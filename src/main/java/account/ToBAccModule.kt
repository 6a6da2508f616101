/*
 * Holds one-time module setup: init stores the application context and the settings, registers the
 * ToBAccount route, builds the navigator, marks the module ready, then writes device and client
 * cookies into the WebView cookie store and reports app info. The open methods build ToB page URLs
 * from config.baseUrl, with an optional lang parameter, and start ToBWebActivity. dispatchEvent
 * sends each event both as a local broadcast and to a weakly held listener. Anything read through
 * config throws until init has run.
 */
package account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.biometric2.CookieHttpClient
import app.biometric2.RegionConfig
import com.dalveren.tob.acc.SourceOperation
import com.dalveren.tob.acc.ToBWebActivity
import com.google.gson.JsonObject
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import navigation.NavigationAnimator
import navigation.Navigator
import ralmevik.Logger2
import routes.ReactRoute

@SuppressLint("StaticFieldLeak")
object ToBAccModule {

  /**
   * Set only by init; config and checkInitialized check it.
   */
  private var initialized: Boolean = false
  private var webConfig: WebConfig? = null
  private var appContext: Context? = null
  /** Opens the ToB pages' routes; set by [init]. */
  var navigator: Navigator? = null
    private set
  /** The operation that opened the current ToB page. */
  var sourceOperation = SourceOperation.UNDEFINED
    private set
  /**
   * Held weakly, so the listener object is not kept alive by this module.
   */
  private var eventListenerRef: WeakReference<EventListener2>? = null
  private var webActivityListener: WebExtension? = null

  /** This module, for callers that reach it as `ToBAccModule.instance`. */
  val instance: ToBAccModule get() = this

  @JvmStatic
  fun checkInitialized() {
    if (!initialized) {
      // getAccountOrNull catches this exception type to return null before init.
      throw IllegalArgumentException("Need to call ToBAccModule.init(context) first")
    }
  }

  @JvmStatic
  fun init(context: Context, toBAccConfig: WebConfig) {
    // Keeps the application context, not the passed one, so an Activity handed to init is not
    // held.
    this.appContext = context.applicationContext
    this.webConfig = toBAccConfig
    toBAccConfig.routerRegistry.register(
      3,
      ReactRoute("ToBAccount")
        .apply {
          if (!toBAccConfig.disableDefaultWebRoute) {
            addLauncher(WebRoute())
          }
        }
    )
    navigator = Navigator.initNew(toBAccConfig.routerRegistry, NavigationAnimator.Builder().build(), null)
    toBAccConfig.trackerConfigProvider?.invoke()
    // This must come before setCookies and reportAppInfo, since both reach config, which throws
    // until this flag is set.
    initialized = true
    setCookies()
    reportAppInfo()
  }

  /** The settings [init] was given; throws until then. */
  val config: WebConfig
    get() {
      // Throws before init; after init webConfig was set in the same call, so the !! below holds.
      checkInitialized()
      return webConfig!!
    }

  fun getAppContext(): Context? {
    return appContext
  }

  val isInitialized: Boolean
    get() = initialized

  fun getAccountOrNull(): Logger2? {
    return try {
      // Lets the logging in setCookies run without throwing when the module is not yet
      // initialized.
      config.consumerLoggerImpl
    } catch (e: IllegalArgumentException) {
      null
    }
  }

  fun reportAppInfo() {
    // Reads webConfig directly rather than config, so it does nothing instead of throwing when
    // called before init or without a network config.
    if (webConfig?.networkConfig != null) {
      RegionConfig.load()
      CookieHttpClient.setDeviceCookies(
        webConfig?.applicationProvider?.appInfo?.appDeviceId,
        webConfig?.clientId,
        webConfig?.applicationProvider?.appInfo?.appDeviceFingerprint,
        webConfig?.applicationProvider?.appInfo?.appLanguage,
      )
    }
  }

  fun setCookies() {
    getAccountOrNull()?.log(
      message = "SPC_CLIENTID is ${webConfig?.clientId ?: "null"}"
    )
    getAccountOrNull()?.log(
      message = "SPC_DID is ${webConfig?.applicationProvider?.appInfo?.appDeviceId}"
    )
    getAccountOrNull()?.log(
      message = "SPC_F is ${webConfig?.applicationProvider?.appInfo?.appDeviceFingerprint}"
    )
    getAccountOrNull()?.log(
      message = "SPC_CLIENTID is ${webConfig?.clientId ?: "null"}"
    )
    // Any exception here is only logged, so cookie setup cannot make init fail.
    try {
      val cookies = config.cookies ?: emptyList()
      CookieManager.getInstance()
        .setAcceptCookie(true)
      val cookieManager = CookieManager.getInstance()
      // Walks the host parts from the right and sets the cookies for every parent domain
      var isFirstPart = true
      // The host is split into labels and folded from the right. For "a.b.example.com", the first
      // call gets "example" and "com" and yields ".example.com", then ".b.example.com", then
      // ".a.b.example.com". The same cookies are set for each of these domains. The last label
      // alone is never a domain, and a host with one label never enters the lambda, so no cookies
      // are set.
      Uri.parse(webConfig?.baseUrl)
        .host
        ?.split(".")
        ?.reduceRight { part, acc ->
          val domain = when (isFirstPart) {
            true -> {
              isFirstPart = false
              ".$part.$acc"
            }
            false -> ".$part$acc"
          }
          // 60 * 60 * 24 * 365 = 31536000 seconds, which is one year.
          val cookieBase = "; Max-Age=${60 * 60 * 24 * 365}; Domain=$domain; Path=/;"
          // An empty or missing client id, even after recovery, sets no SPC_CLIENTID cookie. The
          // device cookies are still set.
          ClientIdManager.getClientId()?.also {
            if (it.isNotEmpty()) {
              cookieManager.setCookie(
                webConfig?.baseUrl,
                "SPC_CLIENTID=$it$cookieBase",
              )
            }
          }
          cookieManager.setCookie(
            webConfig?.baseUrl,
            "SPC_DID=${webConfig?.applicationProvider?.appInfo?.appDeviceId}$cookieBase",
          )
          cookieManager.setCookie(
            webConfig?.baseUrl,
            "SPC_F=${webConfig?.applicationProvider?.appInfo?.appDeviceFingerprint}$cookieBase",
          )
          cookieManager.setCookie(
            webConfig?.baseUrl,
            "language=${webConfig?.applicationProvider?.appInfo?.appLanguage}$cookieBase",
          )
          cookies.forEach {
            // The extra cookies from config use the domain string as the cookie URL, while the
            // others above use baseUrl.
            cookieManager.setCookie(domain, it)
          }
          domain
        }
      // Writes the cookies set above to storage.
      CookieManager.getInstance().flush()
    } catch (t: Exception) {
      Log.d(
        "Jordan Test",
        t.message.toString(),
      )
    }
  }

  fun openOtpLogin(activity: Activity, withLanguage: Boolean = false) {
    val uri = buildString {
      if (withLanguage && !webConfig?.applicationProvider?.appInfo?.appLanguage.isNullOrBlank()) {
        // Uses "?" because this path has no query string yet.
        append("?lang=")
        append(webConfig?.applicationProvider?.appInfo?.appLanguage)
      }
    }
    sourceOperation = SourceOperation.LOGIN_WITH_OTP
    activity.startActivity(
      ToBWebActivity.createIntent(
        activity,
        "${config.baseUrl}/authenticate/login/otp$uri"
      )
    )
  }

  fun openSignup(activity: Activity, withLanguage: Boolean = false) {
    val uri = buildString {
      if (withLanguage && !webConfig?.applicationProvider?.appInfo?.appLanguage.isNullOrBlank()) {
        // Uses "&" because the signup URL already carries "?is_initial=true".
        append("&lang=")
        append(webConfig?.applicationProvider?.appInfo?.appLanguage)
      }
    }
    sourceOperation = SourceOperation.SIGNUP
    activity.startActivity(
      ToBWebActivity.createIntent(
        activity,
        "${config.baseUrl}/authenticate/signup?is_initial=true$uri"
      )
    )
  }

  /**
   * Unlike the login and signup methods, this leaves sourceOperation as it was.
   */
  fun openAccountPage(activity: Activity, withLanguage: Boolean = false) {
    val uri = buildString {
      if (withLanguage && !webConfig?.applicationProvider?.appInfo?.appLanguage.isNullOrBlank()) {
        append("&lang=")
        append(webConfig?.applicationProvider?.appInfo?.appLanguage)
      }
    }
    activity.startActivity(
      ToBWebActivity.createIntent(
        activity,
        "${config.baseUrl}/user/account?is_initial=true$uri"
      )
    )
  }

  fun openUrl(url: String, activity: Activity, withLanguage: Boolean = false) {
    val uri = buildString {
      if (withLanguage && !webConfig?.applicationProvider?.appInfo?.appLanguage.isNullOrBlank()) {
        if (!url.contains('?')) append("?")
        else append("&")
        append("lang=")
        append(webConfig?.applicationProvider?.appInfo?.appLanguage)
      }
    }
    activity.startActivity(
      ToBWebActivity.createIntent(
        activity,
        "$url$uri"
      )
    )
  }

    fun setWebActivityListener(tobWebActivityListener: WebExtension) {
         this.webActivityListener = tobWebActivityListener
    }

    fun removeWebActivityListener(tobWebActivityListener: WebExtension?) {
        // Clears the listener only if it is the one passed in, so removing an older listener does
        // not drop a newer one.
        if (this.webActivityListener == tobWebActivityListener) {
            this.webActivityListener = null
        }
    }

    /**
     * Sets the [EventListener2] to be notified of consumer related events
     * @param listener
     */
    fun setEventListener(listener: EventListener2) {
        // Replaces any earlier listener; only one is notified at a time.
        eventListenerRef = WeakReference(listener)
    }

    /**
     * Dispatches the consumer related event to the [LocalBroadcastManager] and [EventListener2]
     * @param key Event key
     * @param data Event data
     */
    fun dispatchEvent(key: String, data: JsonObject?) {
        // Before init appContext is null and no broadcast is sent; the listener below is still
        // called.
        appContext?.also {
            // Dispatch event to local broadcast manager
            LocalBroadcastManager.getInstance(it).also { manager ->
                val intent = Intent(key)
                // The intent action is the event key and the "data" extra is the JSON text, or
                // null when data is null.
                intent.putExtra(
                    "data", data?.asJsonObject?.toString()
                )
                manager.sendBroadcast(intent)
            }
        }
        // Dispatch event to listener impl
        eventListenerRef?.also {
            // Skipped when the listener has been garbage-collected.
            it.get()?.onEvent(key, data?.asJsonObject)
        }
    }
}
