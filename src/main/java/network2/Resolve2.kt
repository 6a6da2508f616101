package network2

import com.dalveren.foody.common.network.BaseResponse
import retrofit2.Call

/** The outcome of one API call: its data on success (code 0), else what went wrong. Inline, so a block may return from its caller. */
class CallResult<T> internal constructor(@PublishedApi internal val data: T?, @PublishedApi internal val error: Throwable?) {
    inline fun doOnSuccess(block: (T) -> Unit): CallResult<T> = apply {
        if (error == null && data != null) block(data)
    }

    inline fun doOnFailure(block: (Throwable) -> Unit): CallResult<T> = apply {
        error?.let(block)
    }
}

/** Runs the call (blocking) and gives its result: success when the server answers code 0 with data. */
fun <T> Call<BaseResponse<T>>.resolve2(): CallResult<T> = try {
    val response = execute()
    val body = response.body()
    when {
        !response.isSuccessful -> CallResult(null, Exception("http ${response.code()}"))
        body == null -> CallResult(null, Exception("empty body"))
        body.code != 0 -> CallResult(null, Exception("code ${body.code}: ${body.msg}"))
        body.data == null -> CallResult(null, Exception("no data"))
        else -> CallResult(body.data, null)
    }
} catch (e: Throwable) {
    CallResult(null, e)
}
