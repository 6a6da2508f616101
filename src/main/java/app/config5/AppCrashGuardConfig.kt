package app.config5

import app.safemode.CrashGuardConfig
import yc.c_2

/**
 * nativeConfig is var, so it can be swapped after parsing; rnConfig cannot.
 */
data class AppCrashGuardConfig (
  @c_2("rn_config")
  val rnConfig: CrashGuardConfig = defaultRnCrashGuardConfig(),

  @c_2("native_config")
  var nativeConfig: CrashGuardConfig = defaultNativeCrashGuardConfig()
)
