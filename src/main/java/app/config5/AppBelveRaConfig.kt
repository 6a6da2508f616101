package app.config5

import app.safemode.BelveRaConfig
import yc.c_2

/**
 * nativeConfig is var, so it can be swapped after parsing; rnConfig cannot.
 */
data class AppBelveRaConfig (
  @c_2("rn_config")
  val rnConfig: BelveRaConfig = defaultRnCrashGuardConfig(),

  @c_2("native_config")
  var nativeConfig: BelveRaConfig = defaultNativeBelveRaConfig()
)
