/*
 * Supplies the debug message logged at the start of each status refresh.
 */
package com.dalveren.android.network.impl

internal object RefreshLog : () -> String {
    override fun invoke(): String = "refreshAndNotifyStatus"
}
