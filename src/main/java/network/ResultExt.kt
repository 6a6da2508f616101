package network

import app.network2.BizException
import app.network2.HttpException
import app.network2.Result2
import app.network2.emptyClassName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import com.google.gson.reflect.TypeToken
import okhttp3.Response

/**
 * Reads the body of a response as the BaseResponse envelope of [T]: a non-zero code is a
 * BizException, code 0 gives the data (an Empty for Empty), anything else is an HttpException.
 */
inline fun <reified T> Response.bodyAs(): Result2<T> {
    if (!isSuccessful) return Result2.Failed(HttpException(code, message))
    return runCatching {
        val body = body?.string()
        if (body.isNullOrEmpty()) return Result2.Failed(HttpException(message = "Response body is empty"))
        val envelope: BaseResponse<T>? =
            Gsons.gson.fromJson(body, object : TypeToken<BaseResponse<T>>() {}.type)
        envelope.toResult2(T::class.java.name)
    }.getOrElse { Result2.Failed(HttpException(cause = it)) }
}

/** A Retrofit response of the envelope as a Result2 of its data; a null response failed. */
fun <T> retrofit2.Response<BaseResponse<T>>?.toResult(): Result2<T> {
    if (this == null) return Result2.Failed(HttpException(message = "Request failed"))
    if (!isSuccessful) return Result2.Failed(HttpException(code(), message()))
    return body().toResult2(null)
}

@PublishedApi
internal fun <T> BaseResponse<T>?.toResult2(className: String?): Result2<T> {
    if (this == null) return Result2.Failed(HttpException(message = "Response body is empty"))
    if (code != 0) return Result2.Failed(BizException(code, msg), data)
    @Suppress("UNCHECKED_CAST")
    if (className == emptyClassName) return Result2.Ok(Empty() as T)
    val value = data ?: return Result2.Failed(HttpException(message = "Response data filed required nonNull but null"))
    return Result2.Ok(value)
}
