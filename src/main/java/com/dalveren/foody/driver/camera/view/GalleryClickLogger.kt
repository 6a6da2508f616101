/*
 * Supplies the fixed log message written when the gallery button opens the picker.
 */
package com.dalveren.foody.driver.camera.view

internal object GalleryClickLogger : () -> String {
    override fun invoke(): String {
        return "onGalleryBtnClicked() >>> "
    }
}
