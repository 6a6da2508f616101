/*
 * Holds six writable switch fields and getters that read toggle flags. The collect, upload, report
 * and sample getters all read the Java crash collect toggle, while ANR and native each read their
 * own toggle. The timeout is a fixed 4000 ms.
 */
package javacrash

import luban.toggle.ToggleFlags

internal object CrashSwitches {
  @JvmField var collectSwitch = true
  @JvmField var uploadSwitch = true
  @JvmField var reportSwitch = true
  @JvmField var sampleSwitch = true
  @JvmField var anrSwitch = true
  @JvmField var nativeSwitch = true

  fun isCollectEnabled(): Boolean = ToggleFlags.isJavaCrashCollectEnabled
  fun isUploadEnabled(): Boolean = ToggleFlags.isJavaCrashCollectEnabled
  fun isReportEnabled(): Boolean = ToggleFlags.isJavaCrashCollectEnabled
  fun isSampleEnabled(): Boolean = ToggleFlags.isJavaCrashCollectEnabled
  fun isAnrEnabled(): Boolean = ToggleFlags.isNewAnrEnabled
  fun isNativeEnabled(): Boolean = ToggleFlags.isNativeEnabled
  fun getTimeoutMs(): Long = 4000
}
