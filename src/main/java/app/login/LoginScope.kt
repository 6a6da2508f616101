/*
 * Process-wide coroutine scope for login work. Its context starts out cancelled, so ensureActive
 * must rebuild it before any launch can run. close cancels the current SupervisorJob, and a later
 * ensureActive swaps in a fresh context, so the scope can go through repeated open-close-open
 * cycles. Reading coroutineContext never rebuilds anything; when the context is inactive it only
 * logs a warning with the current stack. Log messages are passed as () -> String objects rather
 * than as prebuilt strings.
 */
package app.login

import app.coroutines.AppDispatchers
import app.log.LoggerFacade
import com.dalveren.apm.base.extension.formatStack
import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

/**
 * 登录相关的协程上下文作用域单例对象
 *
 * 功能说明：
 * - 为登录流程内的异步操作提供协程作用域
 * - 处理协程上下文的生命周期管理，包括初始化和关闭操作
 */
object LoginScope : CoroutineScope, Closeable {

    /**
     * 当前协程上下文
     *
     * 初始化时即为已取消状态的上下文，需调用 ensureActive() 重新构建
     */
    @Volatile
    private var context: CoroutineContext = createContext().also {
        // Cancelling at construction makes isActive false, so the first ensureActive call always
        // builds a real context.
        it.cancel()
    }

    /**
     * 初始化或重新初始化协程上下文
     *
     * 此函数确保上下文处于活跃状态：
     * - 如果当前上下文已激活，直接返回
     * - 否则构建新的协程上下文
     */
    fun ensureActive() {
        if (context.isActive) {
            LoggerFacade.info(
                "LoginScope",
                ActiveContextLog
            )
        } else {
            // The context is replaced rather than revived, because a cancelled Job cannot be
            // restarted and a new SupervisorJob is needed.
            context = createContext()
            LoggerFacade.info("LoginScope", BuildContextLog)
        }
    }

    /**
     * 关闭协程上下文并取消所有任务
     *
     * 执行流程：
     * 1. 取消当前协程上下文中的所有作业
     * 2. 记录清理日志
     */
    override fun close() {
        // This cancels the SupervisorJob and, with it, every child coroutine launched in this
        // scope. The field keeps the cancelled instance until ensureActive runs again.
        context.cancel()
        LoggerFacade.info("LoginScope", CloseLogMessage)
    }

    /**
     * 当前的协程上下文
     *
     * 实现细节：
     * - 检查上下文是否处于活跃状态
     * - 如果激活，返回该上下文
     * - 如果未激活，记录日志并返回未激活的上下文（让调用者自行处理）
     */
    override val coroutineContext: CoroutineContext
        get() {
            val cc = context
            return if (cc.isActive) {
                cc
            } else {
                // The cancelled context is still returned, so coroutines launched with it are
                // cancelled at once rather than failing here.
                LoggerFacade.warn("LoginScope", NonActiveContextLog)
                cc
            }
        }

    /**
     * 创建新的协程上下文
     *
     * 由 SupervisorJob 与 AppDispatchers.main() 组成，子协程失败不会影响父协程。
     *
     * @return 配置好的协程上下文
     */
    private fun createContext(): CoroutineContext {
        return SupervisorJob() +
                AppDispatchers.main()
    }

    /**
     * 日志消息：上下文已激活
     */
    private object ActiveContextLog : () -> String {
        override fun invoke(): String {
            return "init() >>> CoroutineContext is active, do nothing"
        }
    }

    /**
     * 日志消息：上下文已重新构建
     */
    private object BuildContextLog : () -> String {
        override fun invoke(): String {
            return "init() >>> CoroutineContext build"
        }
    }

    /**
     * 日志消息：获取未激活的上下文，附带当前线程堆栈
     */
    private object NonActiveContextLog : () -> String {
        override fun invoke(): String {
            return "try to get NonActive CoroutineContext, stack:\n${Thread.currentThread().formatStack()}"
        }
    }

    /**
     * 日志消息：上下文已取消
     */
    private object CloseLogMessage : () -> String {
        override fun invoke(): String {
            return "close() >>> CoroutineContext cancelled"
        }
    }
}
