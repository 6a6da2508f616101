/*
 * True only for a failure whose exception is a CallException.
 */
package result.util

import kv.cache.Result2 as Result

fun Result<*>.isCallFailure() = this is Result.Failure && exception is CallException
