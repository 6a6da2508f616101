package com.dalveren.apm.base.freereflect

import org.lsposed.hiddenapibypass.HiddenApiBypass

/**
 * Lifts the runtime's restriction on non-SDK interfaces for the given signature prefixes
 * (e.g. "Landroid/app/ActivityThread"), through HiddenApiBypass.
 */
object FreeReflection {
    @JvmStatic
    fun unseal(vararg signaturePrefixes: String): Boolean =
        HiddenApiBypass.addHiddenApiExemptions(*signaturePrefixes)
}
