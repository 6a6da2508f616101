/*
 * Contract for a floating overlay bound to data of type T: callers set a listener, bind data, and
 * show, attach or remove it on the main thread.
 */
package app.floating

import android.view.View
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleObserver

interface FloatingView<T> : LifecycleObserver {

    fun setListener(listener: Listener?)

    @MainThread
    fun bind(data: T)

    @MainThread
    fun show()

    @MainThread
    fun attachTo(container: FrameLayout)

    fun getView(): View?

    @MainThread
    fun remove()

    interface Listener {
        fun onScrollUp()
        fun onClick()
    }
}
