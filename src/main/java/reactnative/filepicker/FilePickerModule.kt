/*
 * Connects a React bridge call to a FilePicker provider. pickFiles opens the picker with a
 * callback that wraps the bridge promise. The host must forward onActivityResult to this module so
 * the provider can finish the pick and settle that promise.
 */
package reactnative.filepicker

import android.app.Activity
import android.content.Intent
import androidx.annotation.UiThread
import app.filepicker.FileData
import app.filepicker.FilePickerCallback
import app.filepicker.FilePickerRequest
import app.filepicker.FilePickerResponse
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import app.filepicker.base.FilePicker
import bridge.BridgeResult

class FilePickerModule constructor(
        provider: FilePicker
) : ReactBaseModuleHelper() {

    /**
     * Builds a module bound to a given React host, which may be null.
     */
    interface FilePickerModuleFactory {
        fun create(host: IReactHost?): FilePickerModule
    }

    /**
     * Settles the promise once per outcome. Selected files resolve as success, and errors resolve
     * as failure with only the message; the errorCode is dropped.
     */
    private class FilePickResultCallback(
            private val promise: PromiseResolver<BridgeResult<FilePickerResponse>>
    ) : FilePickerCallback {
        override fun onFilesSelected(files: List<FileData>) {
            promise.resolve(BridgeResult.success(FilePickerResponse(files)))
        }

        override fun onError(errorCode: Int, message: String) {
            promise.resolve(BridgeResult.failure(message))
        }
    }

    private val provider: FilePicker = provider

    @UiThread
    fun pickFiles(activity: Activity, request: FilePickerRequest, promise: PromiseResolver<BridgeResult<FilePickerResponse>>) {
        // A null fileTypes in the request throws NullPointerException here, before the picker
        // opens.
        provider.openPicker(activity, request.fileTypes!!, request.multipleSelection, FilePickResultCallback(promise))
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        // The provider matches requestCode to its own pick and then fires the
        // FilePickResultCallback.
        provider.onActivityResult(activity, requestCode, resultCode, data)
    }
}
