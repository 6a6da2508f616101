/*
 * Carries out logout as a login step. next() asks LoginServiceHelper to refresh the session with
 * false and closes LoginScope. It can also clear cached login data, and it can switch to the main
 * dispatcher to bring MainActivity forward and run a caller-supplied action. LogoutParams selects
 * which of these optional parts run. The step carries Unit, returns itself from next(), matches
 * only LogoutFlow in matchesStep, and reports cancelled but not complete.
 */
package app.flow

import android.content.Context
import android.content.Intent
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import app.AppContextHolder
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.apm.startup.AppStartTrace
import dispatcher.AppDispatchers
import kotlinx.coroutines.withContext
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.LoginScope
import app.login.LoginServiceHelper
import kotlin.reflect.KClass

/**
 * 登出就绪
 * 关闭全局 job scope
 * 退出 router 登录后的路由并进入主页
 */
class LogoutFlow(private val params: LogoutParams) : LoginStep<Unit> {

    data class LogoutParams(
        val needClearLoginParams: Boolean,
        val needPortal: Boolean,
        val additionalActionForPortal: (() -> Unit)?
    )

    override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean = clz == LogoutFlow::class

    @AnyThread
    override suspend fun next(): LoginStep<Unit> {
        // The session refresh and scope close come before the optional steps, so they run whatever
        // LogoutParams says.
        LoginServiceHelper.refreshSessionAsync(false)
        LoginScope.close()
        LoggerFacade.info("LogoutFlow") { "fire() >>> LoginScope closed" }

        if (params.needClearLoginParams) {
            LoginRepository.refreshLoginData()
            LoggerFacade.info("LogoutFlow") { "fire() >>> clear login cache params" }
        }

        if (params.needPortal) {
            // Starting the activity and running the extra action are main-thread work, hence the
            // switch; next() resumes only after this block finishes.
            withContext(AppDispatchers.main()) {
                openMainActivity()
                params.additionalActionForPortal?.invoke()

                LoggerFacade.debug("LogoutFlow") { "fire() >>> portal to main tab page done" }
            }
        }

        return this
    }

    @MainThread
    private fun openMainActivity() {
        val accessor = AppContextHolder.accessor
        val context: Context = accessor.context
        // CLEAR_TOP removes activities above an existing MainActivity, and NEW_TASK is needed
        // because the context held by AppContextHolder may not be an Activity.
        val main = Intent(accessor.context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(main)
        AppStartTrace.save("navStartTimestamp", AppStartTrace.cache.create().baseMillis)
    }

    override val value: Unit
        get() = Unit

    override val isComplete: Boolean
        get() = false

    override val isCancelled: Boolean
        get() = true

    companion object
}
