/*
 * Lets callers read, store and clear cookies held by a CookieManagerWrapper through
 * ContentResolver calls. Inserts store cookie strings under a url, a query with a "url" parameter
 * returns that url's cookie string as a one-column cursor, and delete clears every cookie in the
 * background. The companion resolves this provider's authority from the package's declared
 * providers, falling back to the package name plus ".CookieProvider".
 */
package com.dalveren.android.network.impl.cookie

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.text.TextUtils
import app.AppContextHolder
import app.cookie.CookieManagerWrapper
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade

class CookieProvider : ContentProvider() {
    /**
     * Built on first use, so the application context is read when a request arrives rather than
     * when the provider is constructed.
     */
    private val cookieManager: CookieManagerWrapper by lazy {
        CookieManagerWrapper(AppContextHolder.getAppContext(), AppDispatchers.io())
    }

    /**
     * Every row is stored under a single url: the last non-null "url" in the array wins, and rows
     * without a "cookie" are skipped. For example, {url=a, cookie=x}, {cookie=y}, {url=b} gives
     * setCookies("b", [x, y]) and returns 2. An empty array gives setCookies("", []) and returns
     * 0.
     */
    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        val cookieList = mutableListOf<String>()
        var url = ""
        values.forEach {
            url = it.getAsString("url") ?: url
            val cookie = it.getAsString("cookie")
            if (cookie != null) {
                cookieList.add(cookie)
            }
        }
        cookieManager.setCookies(url, cookieList)
        return cookieList.size
    }

    /**
     * A null values does nothing. A missing url or cookie reaches setCookies as null. The returned
     * uri is the one passed in, not a row uri.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        values?.let {
            val url = it.getAsString("url")
            val cookie = it.getAsString("cookie")
            cookieManager.setCookies(url, listOf(cookie))
        }
        return uri
    }

    /**
     * Projection, selection and sort order are ignored. Without a "url" query parameter the result
     * is null, otherwise a single row holding the cookie string.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return uri.getQueryParameter("url")?.let {
            val cookie = cookieManager.getCookie(it)
            return MatrixCursor(cookieColumns).apply {
                addRow(arrayOf(cookie))
            }
        }
    }

    /**
     * The clear is launched on the IO dispatcher and not awaited, so this returns 0 before the
     * cookies are gone. The uri and selection are ignored.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // delete here is clear cookie
        GlobalScope.launch(AppDispatchers.io()) {
            cookieManager.clearCookies()
        }
        return 0
    }

    override fun getType(uri: Uri): String? = null

    /**
     * Does no setup, since the cookie manager is created lazily.
     */
    override fun onCreate() = true

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ) = 0

    companion object AuthorityResolver {
        private val cookieColumns: Array<String> = arrayOf("cookie")
        /**
         * Computed when the companion is first initialized, which needs the application context to
         * be available by then.
         */
        val authority = AppContextHolder.getAppContext().packageName + ".CookieProvider"

        /**
         * Returns null for a null context, an empty class name, no matching provider, or any
         * exception, which is logged.
         */
        private fun findAuthority(context: Context?, providerClassName: String?): String? {
            if (context == null || TextUtils.isEmpty(providerClassName)) {
                return null
            }
            try {
                val packageInfo =
                    context.packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.GET_PROVIDERS
                    )
                val providerInfos = packageInfo.providers
                // If the package declares no providers this array is null, and iterating it throws
                // an exception that the catch below turns into a null result.
                for (providerInfo in providerInfos) {
                    if (providerClassName == providerInfo.name) {
                        return providerInfo.authority
                    }
                }
            } catch (e: Exception) {
                LoggerFacade.error("CookieProvider") {
                    "getCursorFromProvider() >>> Exception while getting package info:${context.packageName}\n" + e.toString()
                }
            }
            return null
        }

        /**
         * Falls back to the package-name authority whenever the lookup yields null or an empty
         * string.
         */
        fun getAuthorityOrDefault(context: Context?, providerClassName: String?): String? {
            val result = findAuthority(context, providerClassName)
            return if (TextUtils.isEmpty(result)) {
                authority
            } else result
        }
    }
}
