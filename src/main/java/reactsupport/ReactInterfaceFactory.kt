package reactsupport

import com.dalveren.react.sdk.config.ReactInstanceManagerConfig
import com.dalveren.react.sdk.config.ReactInterface
import com.facebook.react.bridge.JSExceptionHandler
import okhttp3.Interceptor

/** Builds the parts of the React runtime's setup that come from the app's ReactInterface. */
object ReactInterfaceFactory {
    /** The interceptors of React Native's HTTP client: the app's network log. */
    @JvmStatic
    fun createOkHttpInterceptors(reactInterface: ReactInterface): MutableCollection<Interceptor> =
        mutableListOf(reactInterface.log.getNetLogInterceptor())

    /** The instance manager's settings: the app's exception handler. */
    @JvmStatic
    fun createInstanceManagerConfig(reactInterface: ReactInterface): ReactInstanceManagerConfig =
        object : ReactInstanceManagerConfig {
            override fun getExceptionHandler(): JSExceptionHandler? = reactInterface.exceptionHandler
        }
}
