/*
 * Supplies a fixed log message marking the start of saving a taken picture.
 */
package com.dalveren.foody.camera.impl

internal object SavingStartLog : kotlin.Function0<String> {
    override fun invoke(): String = buildString {
        append("onPictureTaken() >>> start execute saving")
    }
}
