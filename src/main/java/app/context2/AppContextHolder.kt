/*
 * Holds the application-level context derived from whatever context is passed in.
 */
package app.context2

import android.content.Context

class AppContextHolder(context: Context) {
    private val mContext: Context = context.applicationContext

    val appContext: Context
        get() = mContext
}
