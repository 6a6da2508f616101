/*
 * Supplies the fixed message logged when picture triggering is disabled.
 */
package app.camera2

internal object PictureDisableTriggerLog : () -> String {

    override fun invoke(): String = "picture() >>> disable trigger"
}
