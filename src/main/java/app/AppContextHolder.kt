/*
 * Keeps one process-wide Context and a debug flag in the companion object and hands them out
 * through many equivalent Kotlin and Java accessors. Every context getter reads the same lateinit
 * field, so init must run before any of them, or the read throws
 * UninitializedPropertyAccessException. The app and applicationContext getters go through
 * mContext.applicationContext rather than the stored context itself. The debug flag starts false
 * until setDebug is called.
 */
package app

import android.app.Application
import android.content.Context
import kotlin.jvm.JvmStatic

class AppContextHolder {

    companion object Accessor {

        /**
         * Assigned only by init; this holder never resets or clears it.
         */
        private lateinit var mContext: Context

        private var mDebug = false

        // Callers reach the holder as AppContextHolder.accessor (Java: a static field) or .instance.
        @JvmField
        val accessor: Accessor = this

        val instance: Accessor
            get() = this

        @JvmStatic
        fun init(context: Context) {
            mContext = context
        }

        @JvmStatic
        fun getContext(): Context {
            return mContext
        }

        val context: Context
            /**
             * The JVM name is changed because the default getter name getContext would clash with
             * the getContext() function above.
             */
            @JvmName("contextValue") get() = mContext

        fun context(): Context = mContext

        val appContext: Context
            /**
             * Renamed on the JVM so the getter does not clash with getAppContext().
             */
            @JvmName("appContextValue") get() = mContext

        @JvmStatic
        fun getAppContext(): Context = mContext

        fun appContext(): Context = mContext

        fun requireAppContext(): Context = mContext

        fun get(): Context = mContext

        fun getHostContext(): Context = mContext

        val app: Application
            get() = mContext.applicationContext as Application

        fun getApplication(): Application = app

        val applicationContext: Context
            get() = mContext.applicationContext

        /** The app's private files directory. */
        val filesDir: java.io.File
            get() = mContext.filesDir

        @JvmStatic
        fun isDebug() : Boolean {
            return mDebug
        }

        @JvmStatic
        fun setDebug(debug: Boolean) {
            this.mDebug = debug
        }

        val isDebug: Boolean
            /**
             * Renamed on the JVM so the getter does not clash with the isDebug() function.
             */
            @JvmName("isDebugValue") get() = mDebug

        val debug: Boolean
            /**
             * Renamed so the default getDebug getter does not clash with getDebug() below.
             */
            @JvmName("debugValue") get() = mDebug

        fun getDebug(): Boolean = mDebug

        fun isDebugFlag(): Boolean = mDebug

        fun isDebugMode(): Boolean = mDebug

        val isDebugEnabled: Boolean
            /**
             * Renamed so the getter does not clash with isDebugEnabled().
             */
            @JvmName("isDebugEnabledValue") get() = mDebug

        fun isDebugEnabled(): Boolean = mDebug
    }
}
