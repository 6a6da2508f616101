/*
 * Supplies the log message written when the permission dialog's settings button is tapped.
 */
package com.dalveren.foody.driver.camera.view

internal object PermissionAllowLogger : () -> String {
    override fun invoke(): String {
        return "showPermissionDialog->allow click,jump setting page"
    }
}
