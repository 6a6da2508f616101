package app.config5

import app.safemode.CrashGuardConfig
import com.google.gson.annotations.SerializedName

/**
 * nativeConfig is var, so it can be swapped after parsing; rnConfig cannot.
 */
data class AppCrashGuardConfig (
  @SerializedName("rn_config")
  val rnConfig: CrashGuardConfig = defaultRnCrashGuardConfig(),

  @SerializedName("native_config")
  var nativeConfig: CrashGuardConfig = defaultNativeCrashGuardConfig()
)
