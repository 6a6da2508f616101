/*
 * Enumerates the kinds of reported events, each paired with the fixed lowercase string held in
 * eventTypeName that identifies that kind.
 */
package com.dalveren.luban.common.constant

enum class PortalEventType(val eventTypeName: String) {
    JAVA_CRASH("crash_java"),
    NATIVE_CRASH("crash_native"),
    RN_ERROR("rn"),
    RN_CRASH("rn_crash"),
    ANR("anr"),
    NON_FATAL("nonfatal"),
    LAG("lag"),
    LAG_INPUT("lag_input"),
    LAG_IDLE("lag_idle"),
    IO("io"),
    NONFATAL_ANDROID_PROTECTED("nonfatal_android_protected"),
    NON_FATAL_CRITICAL("nonfatal_critical"),
    DRE_ERROR("dre_js_error"),
    DRE_NONFATAL("dre_nonfatal"),
    DRE_CRITICAL_NONFATAL("dre_critical_nonfatal"),
}
