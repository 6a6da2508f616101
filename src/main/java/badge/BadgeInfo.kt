/*
 * Holds a badge's count, default zero, and its status, default NORMAL.
 */
package badge

import com.dalveren.android.badge.BadgeStatus

data class BadgeInfo(
    var count: Int = 0,
    var status: BadgeStatus = BadgeStatus.NORMAL
)
