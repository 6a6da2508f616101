/*
 * Process-wide mutable settings exposed as static fields to Java; both string settings start null.
 */
package com.dalveren.react.modules.imageview

internal object RNImageConstant {
    @JvmStatic
    var reactSupportMD5Version: Int = 53800

    @JvmStatic
    var reactLocalManifestVersion = Int.MAX_VALUE

    @JvmStatic
    var rnStaticUrl: String? = null

    @JvmStatic
    var diskPath: String? = null
}
