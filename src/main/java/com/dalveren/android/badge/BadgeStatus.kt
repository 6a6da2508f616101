/*
 * Badge states carry stable integer codes 0 to 3 for storage or transfer.
 */
package com.dalveren.android.badge

enum class BadgeStatus(val value: Int) {
    NORMAL(0),
    NEW(1),
    FAILED(2),
    WARN(3);

    companion object {
        /**
         * Unknown codes such as 7 or -1 fall back to NORMAL.
         */
        fun fromValue(value: Int): BadgeStatus {
            return when (value) {
                NEW.value -> NEW
                FAILED.value -> FAILED
                WARN.value -> WARN
                else -> {
                    NORMAL
                }
            }
        }
    }
}
