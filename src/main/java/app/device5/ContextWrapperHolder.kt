/*
 * Holds one process-wide ContextWrapper2 hook, which stays null until some caller assigns
 * contextWrapper.
 */
package app.device5

import android.content.Context

object ContextWrapperHolder {
    interface ContextWrapper2 {
        /**
         * attach context
         */
        fun onAttachContext(context: Context)
        fun wrapContext(base: Context?): Context?
    }

    var contextWrapper: ContextWrapper2? = null

}
