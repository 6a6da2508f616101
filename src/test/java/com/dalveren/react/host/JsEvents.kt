package com.dalveren.react.host

import android.app.Application
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plays JS's event emitter (RCTDeviceEventEmitter) for a mini app's runtime: React Native's JS engine
 * can't run on the JVM, so the runtime gets a React instance whose current context hands the app the
 * emitter this records each event with.
 */
class JsEvents(application: Application) {
    val events = CopyOnWriteArrayList<Pair<String, Any?>>()

    /** The running context whose RCTDeviceEventEmitter records the events (modules that take it when made). */
    val context = object : ReactApplicationContext(application) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T {
            check(jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter::class.java) { "no JS module ${jsInterface.name}" }
            return Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
                if (method.name == "emit") events.add(args[0] as String to args.getOrNull(1))
                null
            } as T
        }
    }

    /** Gives [runtime] a React instance whose current context is this one (no constructor: its engine is native). */
    fun attachTo(runtime: ReactRuntime) {
        val unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }
        val unsafe = unsafeField.get(null)
        val manager = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, ReactInstanceManager::class.java)
        ReactInstanceManager::class.java.getDeclaredField("mReactContextLock").apply { isAccessible = true }.set(manager, Any())
        ReactInstanceManager::class.java.getDeclaredField("mCurrentReactContext").apply { isAccessible = true }.set(manager, context)
        ReactRuntime::class.java.getDeclaredField("instanceManager").apply { isAccessible = true }.set(runtime, manager)
    }
}
