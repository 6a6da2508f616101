package app.filepicker.base

import android.app.Activity
import android.content.Intent
import app.filepicker.FilePickerCallback

/**
 * Lets the user pick files of the given types; the result comes back through the activity result.
 */
interface FilePicker {
    fun openPicker(activity: Activity, fileTypes: List<String>, allowMultiple: Boolean, callback: FilePickerCallback)

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, intent: Intent?)
}
