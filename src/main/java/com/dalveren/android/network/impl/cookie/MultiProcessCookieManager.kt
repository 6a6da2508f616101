/*
 * Sends cookie reads, writes and clearing either to a CookieManagerWrapper in this process or,
 * otherwise, through CookieProvider via the ContentResolver. The choice comes from isMultiProcess,
 * fixed when the object is initialized, and every routed method checks that same flag. Provider
 * URIs carry the authority from getAuthorityOrDefault and pass the target url as the "url" query
 * parameter, which is what CookieProvider.query reads. syncCommonCookies works apart from that
 * routing: it copies named cookies from other urls onto the current url through INetworkService.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.dalveren.android.network.impl.cookie

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.annotation.WorkerThread
import app.AppContextHolder
import app.ProcessUtils2
import com.dalveren.android.network.service.INetworkService
import app.cookie.CookieManagerWrapper
import dispatchers.AppDispatchers
import app.cronet.queue.HttpConfig
import app.log.LoggerFacade
import okhttp3.Cookie
import okhttp3.HttpUrl
import app.servicelocator.ServiceLoader

object MultiProcessCookieManager {

    private val context = AppContextHolder.getAppContext()

    // When set, cookies are handled by a local CookieManagerWrapper; otherwise through CookieProvider
    private val isMultiProcess = ProcessUtils2.isMainProcess(context)

    /**
     * After init exactly one of contentResolver and cookieManager is non-null, matching the branch
     * isMultiProcess selects.
     */
    private var contentResolver: ContentResolver? = null

    private var cookieManager: CookieManagerWrapper? = null

    init {
        if (!isMultiProcess) {
            contentResolver = context.contentResolver
        } else {
            cookieManager = CookieManagerWrapper(context, AppDispatchers.io())
        }
    }

    /**
     * For each (cookieUrl, key) pair, takes the last cookie named key at cookieUrl and copies it
     * only if its value is non-blank and differs from the same-named cookie at curUrl. For
     * example, a pair (a.com, "sid") with a.com holding sid=1 copies it when curUrl has sid=0, and
     * skips it when curUrl already has sid=1. It returns early without a network service and makes
     * at most one setCookies call.
     */
    @WorkerThread
    fun syncCommonCookies(curUrl: String, okHttpConfig: HttpConfig) {
        val networkService =
            ServiceLoader.getService(INetworkService::class.java) ?: return
        LoggerFacade.info("MultiProcessCookieManager") { "setCommonCookies curUrl:$curUrl" }
        // each entry pairs the url to read a cookie from with the cookie name
        val copyHeaders = okHttpConfig.headers
        // associateBy keeps the last cookie for each name, so duplicate names compare against the
        // final one.
        val localCookies = networkService.getCookies(curUrl)?.associateBy {
            it.name()
        }
        val cookies = mutableListOf<Cookie>()
        copyHeaders.forEach { (cookieUrl, key) ->
            val cookie = networkService.getCookies(cookieUrl)?.lastOrNull {
                it.name() == key
            }
            val targetCookieVal = cookie?.value()
            val updateCookie = if (targetCookieVal.isNullOrBlank()) {
                null
            } else {
                val curCookieVal = localCookies?.get(key)?.value()
                if (curCookieVal != targetCookieVal) {
                    LoggerFacade.info("MultiProcessCookieManager") { "setCommonCookies need update. targetCookie:" + cookie.toString() + "   curCookieVal:" + curCookieVal }
                    cookie
                } else {
                    LoggerFacade.info("MultiProcessCookieManager") { "setCommonCookies no need update. targetCookie:" + cookie.toString() + "   curCookieVal:" + curCookieVal }
                    null
                }
            }
            if (updateCookie != null) {
                cookies.add(updateCookie)
            }
        }
        if (cookies.isNotEmpty()) {
            networkService.setCookies(curUrl, cookies)
        }
    }

    /**
     * On the provider path this returns as soon as delete is issued, because the provider clears
     * asynchronously.
     */
    suspend fun clearCookies() {
        if (isMultiProcess) {
            cookieManager?.clearCookies()
        } else {
            contentResolver?.delete(getProviderUri(), null, null)
        }
    }

    /**
     * The provider path builds one row per cookie, each with the same url. An empty list still
     * calls bulkInsert, which ends up as setCookies("", []) in the provider.
     */
    fun setCookieStrings(url: String, cookies: List<String>) {
        if (isMultiProcess) {
            cookieManager?.setCookies(url, cookies)
        } else {
            val values = mutableListOf<ContentValues>()
            cookies.forEach {
                values.add(ContentValues().apply {
                    put("url", url)
                    put("cookie", it)
                })
            }
            contentResolver?.bulkInsert(
                getProviderUri(),
                values.toTypedArray()
            )
        }
    }

    fun setCookies(url: String, cookies: List<Cookie>) {
        setCookieStrings(url, cookies.map { it.toString() })
    }

    /**
     * Yields "" when nothing is found or the cursor is null. It reads the first column of the
     * first row and closes the cursor.
     */
    fun getCookie(url: String): String {
        var cookie: String = ""
        if (isMultiProcess) {
            cookieManager?.getCookie(url)?.let {
                cookie = it
            }
        } else {
            val uri = buildQueryUri(url)
            queryCursor(uri)?.let {
                if (it.moveToFirst()) {
                    cookie = it.getString(0)
                }
                it.close()
            }
        }
        return cookie
    }

    /**
     * An unparsable url yields an empty list. Otherwise the stored string is split on ";" and each
     * part is parsed against the url, dropping parts that fail. For example, "a=1;b=2" gives
     * cookies a and b.
     */
    fun getCookies(url: String): MutableList<Cookie> {
        val result = mutableListOf<Cookie>()
        val httpUrl = HttpUrl.parse(url) ?: return result
        getCookie(url).let { cookieStrings ->
            if (cookieStrings.isNotEmpty()) {
                cookieStrings.split(";").forEach { cookieString ->
                    Cookie.parse(httpUrl, cookieString)?.let { result.add(it) }
                }
            }
        }
        return result
    }

    /**
     * Query exceptions are logged and give null. The result is also null in the in-process mode,
     * where contentResolver is unset.
     */
    fun queryCursor(uri: Uri): Cursor? {
        var cursor: Cursor? = null
        try {
            cursor = contentResolver?.query(uri, null, null, null, null)
        } catch (e: Exception) {
            LoggerFacade.error("MultiProcessCookieManager") {
                "getCursorFromProvider() >>> Exception while getting package info:${context.packageName}\n" + e.toString()
            }
        }
        return cursor
    }

    fun buildQueryUri(url: String): Uri {
        return Uri.Builder()
            .scheme("content")
            .authority(
                CookieProvider.AuthorityResolver.getAuthorityOrDefault(
                    context,
                    CookieProvider::class.java.name
                )
            )
            .appendQueryParameter("url", url)
            .build()
    }

    /**
     * No query parameter is added, and bulkInsert and delete in the provider ignore the uri they
     * receive.
     */
    fun getProviderUri(): Uri {
        return Uri.Builder()
            .scheme("content")
            .authority(
                CookieProvider.AuthorityResolver.getAuthorityOrDefault(
                    context,
                    CookieProvider::class.java.name
                )
            )
            .build()
    }
}
