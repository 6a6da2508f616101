package app.handler

import android.os.Handler
import android.os.Looper

/**
 * 创建一个带有 Async 标记的 Handler
 */
fun Looper.toHandler(async: Boolean): Handler = AsyncHandler(this, async)
