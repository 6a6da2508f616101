package app.network

import com.dalveren.foody.common.network.BaseResponse

/**
 * Hands a repository result to the caller's branches: success with the data of a code-0 reply,
 * error for a failed call, a non-zero code or a reply without data.
 */
object ResponseHandler {

    inline fun <T> Result<BaseResponse<T>>.postResult(error: () -> Unit, success: (T) -> Unit) {
        val data = getOrNull()?.takeIf { it.code == 0 }?.data
        if (data == null) error() else success(data)
    }
}
