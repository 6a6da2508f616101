/*
 * Contract for asking whether a named feature is turned on.
 */
package feature.flags

interface FeatureChecker {
    fun isFeatureEnabled(featureName: String): Boolean
}
