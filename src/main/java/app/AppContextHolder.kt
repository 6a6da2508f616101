package app

import android.content.Context
import kotlin.jvm.JvmStatic

class AppContextHolder {

    companion object Accessor {

        private lateinit var mContext: Context

        private var debug = false

        @JvmStatic
        fun init(context: Context) {
            mContext = context
        }

        @JvmStatic
        fun getContext(): Context {
            // Throws UninitializedPropertyAccessException if called before init.
            return mContext
        }

        @JvmStatic
        fun isDebug() : Boolean {
            return debug
        }

        @JvmStatic
        fun setDebug(debug: Boolean) {
            this.debug = debug
        }
    }
}
