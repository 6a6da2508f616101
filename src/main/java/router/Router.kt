package router

import com.alibaba.android.arouter.launcher.ARouter

/** ARouter under the name the generated injectors use. */
typealias Router = ARouter

/** ARouter's navigation(Class): the provider registered for [service], or null. */
fun <T> ARouter.getService(service: Class<out T>): T? = navigation(service)
