package results

import kv.cache.Result2
import result.isCallFailure as resultIsCallFailure

/** result.isCallFailure under this package's name. */
fun Result2<*>.isCallFailure(): Boolean = resultIsCallFailure()
