/*
 * Serves only as an early startup hook: when the provider is attached, it registers AppStartTrace
 * and posts AppStartTrace's FrameCallback to the main looper. The query, insert, update, delete
 * and type methods return null or zero, so the provider exposes no data.
 */
package com.dalveren.foody.driver.apm.startup

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep

/**
 * Target:
 * 1. 通过ContentProvider获取app启动时间
 */
@Keep
class StartUpProvider : ContentProvider() {

    /**
     * Bound to the main looper, so the posted callback runs on the main thread after messages
     * already queued there.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun attachInfo(context: Context, info: ProviderInfo) {
        // The superclass call comes first so that this.context is set before it is read below.
        super.attachInfo(context, info)
        this.context?.let {
            AppStartTrace.register(it)
            // Posted rather than run directly, so createdEntry is checked only once the main
            // looper reaches this message.
            mainHandler.post(AppStartTrace.FrameCallback(AppStartTrace))
        }
    }

    override fun onCreate(): Boolean {
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        // Every query returns null; there is no backing data.
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return 0
    }

}
