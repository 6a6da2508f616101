/*
 * Abstract base for tasks that can be started and cancelled. It keeps a volatile integer state
 * shared across threads and a main-thread Handler built lazily on first use, and runOnMain posts
 * to that Handler unless the caller is already on the main thread.
 */
package function.manager

import android.os.Handler
import android.os.Looper

/**
 * 媒体功能抽象类（支持带回调, 取消, 停止功能的任务调度）
 */
abstract class BaseFunction {

    companion object

    // 媒体功能持有变量
    @Volatile
    private var state = 0
    private val mainHandler = lazy { Handler(Looper.getMainLooper()) }

    abstract fun start()
    abstract fun cancel()

    fun runOnMain(call: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            call.invoke()
        } else {
            getMainHandler().post {
                call.invoke()
            }
        }
    }

    fun getState(): Int {
        return state
    }

    fun setState(state: Int) {
        this.state = state
    }

    fun getMainHandler(): Handler {
        return mainHandler.value
    }


}
