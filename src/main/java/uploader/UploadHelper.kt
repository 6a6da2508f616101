package uploader

import uploadtypes.UploadTypes

/** Hands an upload's end to its callback: a result completes it, none fails it. */
object UploadHelper {
    fun dispatch(callback: Uploader.Callback, result: UploadTypes.UploadResult?) {
        if (result != null) {
            callback.onUploadComplete(result)
        } else {
            callback.onUploadFailure(Uploader.CODE_FAILED)
        }
    }
}
