/*
 * Holds a push flag name and maps it to the matching Android Intent activity flags, with -1 when
 * the name matches no known flag.
 */
package com.dalveren.android.react.service.data

import android.content.Intent
import androidx.annotation.Keep

@Keep
data class PushExtraData(val flags: String = PushFlags.NONE.value) {

    fun getPushFlags(): Int {
        return when {
            flags == PushFlags.CLEAR_TOP.value -> Intent.FLAG_ACTIVITY_CLEAR_TOP
            // CLEAR_TASK is paired with NEW_TASK, as Android requires for clearing the task.
            flags == PushFlags.CLEAR_TASK.value -> Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            flags == PushFlags.SINGLE_TOP.value -> Intent.FLAG_ACTIVITY_SINGLE_TOP
            // NONE, like any unmatched string, falls through to -1, which callers must treat as no
            // flags rather than OR it into an Intent.
            flags == PushFlags.REORDER_TO_FRONT.value -> Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            else -> -1
        }
    }

}
