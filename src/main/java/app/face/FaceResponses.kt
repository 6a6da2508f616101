package app.face

import app.network2.BizException
import app.network2.HttpException
import app.network2.Result2
import com.dalveren.foody.common.network.BaseResponse

/** The server answered code 0. */
internal val BaseResponse<*>.isSuccess: Boolean get() = code == 0

/**
 * A reply of the face verification API as a Result2 of its data: Ok when [isOk] accepts the reply and it carries
 * data; else its business error (non-zero code), or a failed request (no reply, or no data).
 */
internal fun <T> Result2(resp: BaseResponse<T>?, isOk: (BaseResponse<T>) -> Boolean): Result2<T> {
    if (resp == null) return Result2.Failed(HttpException(message = "Request failed"))
    val data = resp.data
    if (isOk(resp) && data != null) return Result2.Ok(data)
    if (resp.code != 0) return Result2.Failed(BizException(resp.code, resp.msg), data)
    return Result2.Failed(HttpException(message = "Response data required nonNull but null"))
}
