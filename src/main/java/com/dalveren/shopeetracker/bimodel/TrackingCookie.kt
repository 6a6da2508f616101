package com.dalveren.shopeetracker.bimodel

/**
 * Session cookies attached to events (signature id and token).
 */
class TrackingCookie(
    @JvmField var SPC_T_ID: String? = null,
    @JvmField var SPC_T_IV: String? = null,
)
