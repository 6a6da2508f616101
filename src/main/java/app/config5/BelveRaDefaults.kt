package app.config5

import app.safemode.BelveRaConfig

/** The RN guard's config until the remote config names one: off, no keywords. */
fun defaultRnCrashGuardConfig(): BelveRaConfig = BelveRaConfig()

/** The native guard's config until the remote config names one: off, no keywords. */
fun defaultNativeBelveRaConfig(): BelveRaConfig = BelveRaConfig()
