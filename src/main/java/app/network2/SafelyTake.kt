package app.network2

import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.common.network.BaseResponse
import com.google.gson.reflect.TypeToken
import kv.cache.Result2 as DataResult
import okhttp3.Response

/**
 * Takes the data out of the BaseResponse envelope of [T]; every failure (HTTP error, empty or
 * unreadable body, non-zero code, missing data) comes back as a Failure instead of being thrown.
 */
inline fun <reified T> Response.safelyTake(): DataResult<T> = try {
    if (!isSuccessful) {
        DataResult.Failure(HttpException(code, message))
    } else {
        val body = body?.string()
        val envelope: BaseResponse<T>? = if (body.isNullOrEmpty()) null
            else Gsons.gson.fromJson(body, object : TypeToken<BaseResponse<T>>() {}.type)
        val data = envelope?.data
        when {
            envelope == null -> DataResult.Failure(HttpException(message = "Response body is empty"))
            envelope.code != 0 -> DataResult.Failure(BizException(envelope.code, envelope.msg))
            data == null -> DataResult.Failure(HttpException(message = "Response data filed required nonNull but null"))
            else -> DataResult.Success(data)
        }
    }
} catch (e: Exception) {
    DataResult.Failure(e)
}
