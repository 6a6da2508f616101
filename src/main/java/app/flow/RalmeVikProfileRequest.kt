/*
 * Pairs a weakly held activity, which stays collectable, with an optional listener that defaults
 * to null.
 */
package app.flow

import android.app.Activity
import account.EventListener2
import java.lang.ref.WeakReference

data class RalmeVikProfileRequest(
    val weakActivity: WeakReference<Activity>,
    val eventListener: EventListener2? = null
)
