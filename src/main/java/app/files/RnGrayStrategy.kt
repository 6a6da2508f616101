package app.files

import app.featureflags.FeatureFlags

/**
 * The gray-release switch of the template detection: when on, template detection waits for the
 * beauty engine's frames. It is read from the host's FeatureChecker under its own name, as
 * FeatureFlags' named switches are.
 */
object RnGrayStrategy {
    val enabled: Boolean
        get() = FeatureFlags.isEnabled("RnGrayStrategy")
}
