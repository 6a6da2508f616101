/*
 * Defines the login states as singleton objects. Each one maps the class of a completed login step
 * to the next state, and a step it has no entry for leaves the state unchanged. Each state also
 * reports its matching EnumLoginState. Its toString adds the hash code to the name for log lines.
 */
package login.state

import app.flow.FakeLoginFlow
import app.flow.LoginStep
import app.flow.LogoutFlow
import app.flow.RegressProcessor
import app.flow.ToBTokenLoginFlow
import com.dalveren.foody.driver.login.state.EnumLoginState
import kotlin.reflect.KClass

/**
 * 登陆流程状态库
 *
 * @see EnumLoginState
 */

typealias LoginStateTransFun = (EnumLoginState, String) -> Unit

sealed class LoginState {
    object LogoutState : LoginState() {
        /**
         * From logout, a token login goes to registration first, while a fake login goes straight
         * to logged in.
         */
        override fun nextState(clz: KClass<out LoginStep<*>>): LoginState {
            return when (clz) {
                ToBTokenLoginFlow::class -> RegisterState
                FakeLoginFlow::class -> LoggedInState
                else -> this
            }
        }

        override val loginState: EnumLoginState
            get() = EnumLoginState.LOGOUT

        override fun toString(): String = "LogoutState@[${hashCode()}]"
    }

    object RegisterState : LoginState() { // 是否可以简化成UnregisterState状态，进入后端请求
        /**
         * A second token login completes registration to logged in, and RegressProcessor drops it
         * back to logout.
         */
        override fun nextState(clz: KClass<out LoginStep<*>>): LoginState {
            return when (clz) {
                ToBTokenLoginFlow::class -> LoggedInState
                RegressProcessor::class -> LogoutState
                else -> this
            }
        }

        override val loginState: EnumLoginState
            get() = EnumLoginState.REGISTER

        override fun toString(): String = "RegisterState@[${hashCode()}]"
    }

    object LoggedInState : LoginState() {
        /**
         * Logging out first passes through UnregisterState, and a fake login from here moves to
         * FakeLoginState.
         */
        override fun nextState(clz: KClass<out LoginStep<*>>): LoginState {
            return when (clz) {
                LogoutFlow::class -> UnregisterState
                FakeLoginFlow::class -> FakeLoginState
                else -> this
            }
        }

        override val loginState: EnumLoginState
            get() = EnumLoginState.LOGIN

        /**
         * This prints LoginState rather than LoggedInState, so log lines for this state read
         * differently from the object name.
         */
        override fun toString(): String = "LoginState@[${hashCode()}]"
    }

    object UnregisterState : LoginState() { // 是否可以去除，减少一部分流转
        /**
         * Only a further LogoutFlow finishes the logout, for example LoggedIn, then LogoutFlow to
         * Unregister, then LogoutFlow to Logout.
         */
        override fun nextState(clz: KClass<out LoginStep<*>>): LoginState {
            return when (clz) {
                LogoutFlow::class -> LogoutState
                else -> this
            }
        }

        override val loginState: EnumLoginState
            get() = EnumLoginState.UNREGISTER

        override fun toString(): String = "UnregisterState@[${hashCode()}]"
    }

    /**
     * fake登录状态
     */
    object FakeLoginState : LoginState() {
        /**
         * A token login upgrades a fake session to a real one, and logout follows the same
         * two-step path as from LoggedInState.
         */
        override fun nextState(clz: KClass<out LoginStep<*>>): LoginState {
            return when (clz) {
                ToBTokenLoginFlow::class -> LoggedInState
                LogoutFlow::class -> UnregisterState
                else -> this
            }
        }

        override val loginState: EnumLoginState
            get() = EnumLoginState.FAKE_LOGIN

        override fun toString(): String = "FakeLoginState@[${hashCode()}]"
    }

    /**
     * Every state shown returns itself for a step it does not handle, and LoginStateMachine relies
     * on that to detect that nothing changed.
     */
    abstract fun nextState(clz: KClass<out LoginStep<*>>): LoginState
    abstract val loginState: EnumLoginState
}
