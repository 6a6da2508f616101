package uploadtask

import androidx.lifecycle.MutableLiveData
import upload4.UploadResult

/**
 * One upload: [start] runs [execute], which reports through the callbacks set with [onSuccess] (the result)
 * and [onNullableResult] (a failure, or a result that may be missing), and posts its percentage to [progress].
 */
abstract class UploadTask {
    var successCallback: ((UploadResult) -> Unit)? = null
    var failureCallback: ((UploadResult?) -> Unit)? = null
    var progress: MutableLiveData<Int>? = MutableLiveData()

    abstract fun execute()

    fun onSuccess(callback: (UploadResult) -> Unit) {
        successCallback = callback
    }

    fun onNullableResult(callback: (UploadResult?) -> Unit) {
        failureCallback = callback
    }

    fun start() {
        execute()
    }
}
