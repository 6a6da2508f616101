/*
 * Holds the one current login state and advances it through LoginState.nextState. The starting
 * state is chosen once, when the object is first used, from the registered flow processors and the
 * stored logged-in flag. Later changes go through switchState, which calls the caller's callback
 * only when the state actually changes.
 */
package login.state

import androidx.annotation.MainThread
import app.flow.LoginStep
import app.flow.LogoutFlow
import app.flow.ToBTokenLoginFlow
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.LoginScope
import com.dalveren.foody.driver.login.state.EnumLoginState
import kotlin.reflect.KClass

// 有限状态机
object LoginStateMachine {
    /**
     * Assigned at the end of init, so every accessor below sees a value.
     */
    private lateinit var state: LoginState

    /**
     * 通过现有状态获取初始状态 ⚠️
     * 1.如果存在对应的流程处理器，则取其对应状态作为初始状态
     * 2.如果不存在，需要依据登陆状态进行推测
     * 3.其余情况下，默认退出
     */
    init {
        // The order matters here: a registered token-login processor wins over a logout processor,
        // and either one wins over the stored flag.
        val loginState = if (LoginRepository.containsProcessor(ToBTokenLoginFlow::class)) {
            LoginState.RegisterState
        } else if (LoginRepository.containsProcessor(LogoutFlow::class)) {
            LoginState.UnregisterState
        } else if (LoginRepository.dataStore.isLoggedIn()) {
            LoginState.LoggedInState
        } else {
            LoginState.LogoutState
        }.also {
            LoggerFacade.info("FiniteStateMachine") { "() >>> State init with:$it" }
        }

        // Calls LoginScope.ensureActive when the starting state counts as active under the same
        // test that isLoginActive uses.
        if (loginState == LoginState.LoggedInState || loginState == LoginState.FakeLoginState) {
            LoginScope.ensureActive()
        }

        state = loginState
    }

    fun getLoginState(): EnumLoginState {
        return state.loginState
    }

    fun getStateName(): String {
        return state.toString()
    }

    fun isLoginActive(): Boolean {
        return state == LoginState.LoggedInState || state == LoginState.FakeLoginState
    }

    fun isFakeLogin(): Boolean {
        return state == LoginState.FakeLoginState
    }

    fun isLogout(): Boolean {
        return state == LoginState.LogoutState
    }

    /**
     * The state is a plain field with no locking, so calls are meant for the main thread.
     */
    @MainThread
    fun switchState(clz: KClass<out LoginStep<*>>, funcNotify: LoginStateTransFun) {
        LoggerFacade.debug("FiniteStateMachine") { "switch() >>> switch before:[$state] clz[$clz]" }

        // prev is kept so the state can be compared after the transition. For example, LogoutState
        // with ToBTokenLoginFlow passes REGISTER and "RegisterState@[...]" to funcNotify.
        val prev = state
        state = state.nextState(clz)
        LoggerFacade.debug("FiniteStateMachine") { "switch() >>> switch after:[$state]" }

        if (prev != state) { // state transferred，广播即可，无需等待响应
            funcNotify(state.loginState, state.toString())
        }
    }
}
