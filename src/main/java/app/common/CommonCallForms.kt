@file:JvmName("CommonCallForms")

package app.common

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.LifecycleOwner
import java.io.Closeable
import java.io.File

// The other forms in which callers reach the helpers of this package.

@JvmName("isActivityGoneCall")
fun Activity?.isActivityGone(): Boolean = isActivityGone

@JvmName("isActivityGoneOf")
fun isActivityGone(activity: Activity?): Boolean = activity.isActivityGone

@JvmName("findLifecycleOwnerOf")
fun findLifecycleOwner(context: Context): LifecycleOwner? = context.findLifecycleOwner()

@JvmName("findActivityOf")
fun findActivity(context: Context): Activity? = context.findActivity()

@JvmName("setGoneOf")
fun setGone(view: View): View = view.setGone()

@JvmName("setVisibleOf")
fun setVisible(view: View): View = view.setVisible()

fun View.setThrottledClickHandler(listener: View.OnClickListener, interval: Long = 600L) =
    setThrottledClickListener(listener, interval)

fun View.setThrottledClickListener(interval: Long = 600L, listener: (View) -> Unit) =
    setThrottledClickListener(View.OnClickListener { listener(it) }, interval)

/** A click within interval ms of the last accepted one is dropped. */
fun View.setDebouncedClickListener(listener: View.OnClickListener, interval: Long = 500L) {
    var lastClickTime = 0L
    setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime == 0L || now - lastClickTime > interval) {
            lastClickTime = now
            listener.onClick(v)
        }
    }
}

@JvmName("setDebouncedClickListenerOf")
fun setDebouncedClickListener(view: View, listener: View.OnClickListener) = view.setDebouncedClickListener(listener)

fun View.setOnDebounceClickedListener(interval: Long = 500L, listener: (View) -> Unit) =
    setDebouncedClickListener(View.OnClickListener { listener(it) }, interval)

/** A switch whose clicks are debounced like setDebouncedClickListener. */
fun setDebouncedSwitchClickListener(view: CompoundButton, listener: View.OnClickListener) =
    view.setDebouncedClickListener(listener)

/** Uses the resource and closes it; anything thrown gives null. */
inline fun <T : Closeable?, R> T.safelyUse(block: (T) -> R): R? =
    try {
        use(block)
    } catch (e: Exception) {
        null
    }

/** Creates a value; anything thrown gives null. */
inline fun <T> safelyCreate(block: () -> T): T? =
    try {
        block()
    } catch (e: Exception) {
        null
    }

fun String?.toFileOrNull(): File? = if (isNullOrEmpty()) null else File(this)

fun <T> lazyFast(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)
