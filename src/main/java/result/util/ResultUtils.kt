package result.util

import common.Result

/**
 * True only for a Failure carrying a CallException; Success and other failures give false.
 */
fun Result<*>.isCallFailure() = this is Result.Failure && exception is CallException
