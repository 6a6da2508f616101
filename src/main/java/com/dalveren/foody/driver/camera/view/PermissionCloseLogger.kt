/*
 * Supplies the log message written when the permission dialog is closed with its negative button.
 */
package com.dalveren.foody.driver.camera.view

internal object PermissionCloseLogger : () -> String {
    override fun invoke(): String {
        return "showPermissionDialog->close click"
    }

}
