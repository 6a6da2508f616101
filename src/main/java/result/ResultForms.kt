package result

import app.network2.BizException
import kv.cache.Result2

/**
 * True for a failure of the call itself (no network, an HTTP or I/O error), false for a success and
 * for an error the server answered with (BizException).
 */
fun Result2<*>.isCallFailure(): Boolean = this is Result2.Failure && exception !is BizException

fun isCallFailure(failure: Result2.Failure): Boolean = failure.isCallFailure()
