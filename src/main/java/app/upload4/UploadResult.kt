/*
 * Result of an upload, so callers get either a Success holding the parsed response or a Failure
 * holding the exception instead of catching a throw.
 */
package app.upload4

sealed class UploadResult<out R> {

    data class Success<out T>(val data: T) : UploadResult<T>()

    data class Failure(val exception: Exception) : UploadResult<Nothing>() {
        override fun toString(): String {
            return "Error(exception=$exception)"
        }
    }

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Failure -> "Error[exception=$exception]"
        }
    }
}
