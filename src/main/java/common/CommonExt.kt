package common

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.LifecycleOwner
import java.io.Closeable
import java.io.File
import app.common.findActivity as appFindActivity
import app.common.findLifecycleOwner as appFindLifecycleOwner
import app.common.isActivityGone as appIsActivityGone
import app.common.safelyUse as appSafelyUse
import app.common.setDebouncedClickListener as appSetDebouncedClickListener
import app.common.setDebouncedSwitchClickListener as appSetDebouncedSwitchClickListener
import app.common.setDebouncedTouchListener as appSetDebouncedTouchListener
import app.common.setGone as appSetGone
import app.common.setOnDebounceClickedListener as appSetOnDebounceClickedListener
import app.common.setThrottledClickHandler as appSetThrottledClickHandler
import app.common.setThrottledClickListener as appSetThrottledClickListener
import app.common.setVisible as appSetVisible
import app.common.toFileOrNull as appToFileOrNull

// The view, context and resource helpers of app.common under the common package.

val Activity?.isActivityGone: Boolean get() = appIsActivityGone
@JvmName("isActivityGoneCall")
fun Activity?.isActivityGone(): Boolean = appIsActivityGone
@JvmName("isActivityGoneOf")
fun isActivityGone(activity: Activity?): Boolean = activity.appIsActivityGone

fun Context.findActivity(): Activity? = appFindActivity()
fun Context.findLifecycleOwner(): LifecycleOwner? = appFindLifecycleOwner()
@JvmName("findLifecycleOwnerOf")
fun findLifecycleOwner(context: Context): LifecycleOwner? = context.appFindLifecycleOwner()

fun View.setGone(): View = appSetGone()
fun View.setVisible(): View = appSetVisible()

inline fun View.setThrottledClickHandler(interval: Long = 600L, crossinline listener: (View) -> Unit) =
    appSetThrottledClickHandler(interval) { listener(it) }

fun View.setThrottledClickHandler(listener: View.OnClickListener, interval: Long = 600L) =
    appSetThrottledClickListener(listener, interval)

fun View.setThrottledClickListener(listener: View.OnClickListener, interval: Long = 600L) =
    appSetThrottledClickListener(listener, interval)

fun View.setThrottledClickListener(interval: Long = 600L, listener: (View) -> Unit) =
    appSetThrottledClickListener(interval, listener)

fun View.setDebouncedTouchListener(listener: View.OnTouchListener, interval: Long = 500L) =
    appSetDebouncedTouchListener(listener, interval)

fun View.setDebouncedClickListener(listener: View.OnClickListener, interval: Long = 500L) =
    appSetDebouncedClickListener(listener, interval)

@JvmName("setDebouncedClickListenerOf")
fun setDebouncedClickListener(view: View, listener: View.OnClickListener) = view.appSetDebouncedClickListener(listener)

fun View.setOnDebounceClickedListener(interval: Long = 500L, listener: (View) -> Unit) =
    appSetOnDebounceClickedListener(interval, listener)

fun setDebouncedSwitchClickListener(view: CompoundButton, listener: View.OnClickListener) =
    appSetDebouncedSwitchClickListener(view, listener)

inline fun <T : Closeable?, R> T.safelyUse(block: (T) -> R): R? = appSafelyUse(block)

fun String?.toFileOrNull(): File? = appToFileOrNull()

fun canOpenFile(context: Context, file: File): Boolean = app.common.FileUtils.canOpenFile(context, file)

/** Whether [filePath] names a file this context can open. */
fun Context?.canOpenPath(filePath: String?): Boolean = app.common.FileUtils.canOpenPath(this, filePath)
