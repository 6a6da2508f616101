/*
 * Starts up a component with a context and reports the outcome through a listener.
 */
package startup

import android.content.Context
import bridge.BaseResponse2

interface Initializer {
    fun init(context: Context?, listener: ResultListener)

    interface ResultListener {
        fun onResult(result: BaseResponse2)
    }
}
