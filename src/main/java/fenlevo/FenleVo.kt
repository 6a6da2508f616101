package fenlevo

import android.content.Context
import com.dalveren.sz.fenlevo.modules.ApplicationModule
import mmsmodules.AuthProvider
import mmsmodules.LogSink
import mmsmodules.NameMapper
import okhttp3.OkHttpClient

/** The MMS SDK's registry: the modules the app hands it (context, user, app info, log, network, A/B). */
class FenleVo private constructor(builder: FenleVoBuilder) {
    val context: Context? = builder.context
    val userInfoModule: AuthProvider? = builder.userInfoModule
    val applicationModule: ApplicationModule? = builder.applicationModule
    val logModule: LogSink? = builder.logModule
    val networkModule: NetworkModule? = builder.networkModule
    val abTestModule: NameMapper? = builder.abTestModule

    /** Hands the SDK the HTTP client its requests go through. */
    fun interface NetworkModule {
        fun getOkHttpClient(): OkHttpClient
    }

    class FenleVoBuilder {
        internal var context: Context? = null
        internal var userInfoModule: AuthProvider? = null
        internal var applicationModule: ApplicationModule? = null
        internal var logModule: LogSink? = null
        internal var networkModule: NetworkModule? = null
        internal var abTestModule: NameMapper? = null

        fun setContext(context: Context) = apply { this.context = context.applicationContext ?: context }

        fun setUserInfoModule(module: AuthProvider) = apply { userInfoModule = module }

        fun setApplicationModule(module: ApplicationModule) = apply { applicationModule = module }

        fun setLogModule(module: LogSink) = apply { logModule = module }

        fun setNetworkModule(module: NetworkModule) = apply { networkModule = module }

        fun setAbTestModule(module: NameMapper) = apply { abTestModule = module }

        fun build() = FenleVo(this)
    }
}

/** Holds the MMS SDK's registry once the app has set it. */
object FenleVoManager {
    @Volatile
    private var current: FenleVo? = null

    @JvmStatic
    fun setRegistry(registry: FenleVo) {
        current = registry
    }

    @JvmStatic
    fun getRegistry(): FenleVo? = current
}
