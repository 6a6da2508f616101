/*
 * Process-wide mutable on/off switch that stays false until some caller sets it.
 */
package app.imageloader

object FeatureFlags {
    @JvmStatic var enabled = false
}
