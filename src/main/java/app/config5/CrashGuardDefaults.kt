package app.config5

import app.safemode.CrashGuardConfig

/** The RN guard's config until the remote config names one: off, no keywords. */
fun defaultRnCrashGuardConfig(): CrashGuardConfig = CrashGuardConfig()

/** The native guard's config until the remote config names one: off, no keywords. */
fun defaultNativeCrashGuardConfig(): CrashGuardConfig = CrashGuardConfig()
