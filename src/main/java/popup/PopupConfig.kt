package popup

import android.app.Activity
import android.os.Parcelable
import pop.Pop

/**
 * A pop request as callers build it: the pop's name (its PopConfig and plugin are looked up by
 * it), its data (the plugin is chosen by the data's class), an optional id (an order id, so one
 * order's pop can be hidden), and the callbacks. A dialog pop needs the activity to show in.
 * Callers name the click callback clickCallback or callback; the pop reports to [callback].
 */
data class PopupConfig(
    val popName: String,
    val data: Parcelable,
    val popId: String? = null,
    val cancelable: Boolean = true,
    val clickCallback: Pop.ClickCallback? = null,
    val dismissCallback: Pop.DismissCallback? = null,
    val cancelCallback: Pop.CancelCallback? = null,
    val activity: Activity? = null,
    val forceShow: Boolean = true,
    val callback: Pop.ClickCallback? = clickCallback,
)
