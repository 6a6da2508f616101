/*
 * Maps every DispatchType value to a dispatcher from LuBanDispatchers; MAIN and IDLE share the
 * main-looper dispatcher.
 */
package app.handler

import com.dalveren.luban.threads.DispatchType
import kotlinx.coroutines.CoroutineDispatcher

/**
 * 派发类型枚举转协程 Dispatcher 扩展
 */
fun DispatchType.toDispatcher(): CoroutineDispatcher {
    return when (this) {
        DispatchType.MAIN -> LuBanDispatchers.mainDispatcher
        DispatchType.IO -> LuBanDispatchers.ioDispatcher
        DispatchType.COMPUTE -> LuBanDispatchers.computeDispatcher
        DispatchType.SINGLE -> LuBanDispatchers.singleDispatcher
        // The immediate variant runs the block in place when already on the main thread instead of
        // posting it.
        DispatchType.IMMEDIATE -> LuBanDispatchers.mainDispatcher.immediate
        DispatchType.IDLE -> LuBanDispatchers.mainDispatcher
    }
}
