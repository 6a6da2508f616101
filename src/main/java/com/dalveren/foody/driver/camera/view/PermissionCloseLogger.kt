package com.dalveren.foody.driver.camera.view

/**
 * This supplies the fixed log message for the "later" button of the permission dialog.
 */
internal object PermissionCloseLogger : () -> Any {
    override fun invoke(): Any {
        return "showPermissionDialog->close click"
    }

}
