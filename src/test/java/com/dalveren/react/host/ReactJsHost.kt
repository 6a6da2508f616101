package com.dalveren.react.host

import android.app.Activity
import android.app.Application
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import java.lang.reflect.Method

/**
 * Plays the JS side of React Native for the app's native modules and view managers (the JS bundle
 * is not in this repo). It builds the ReactApplicationContext and asks each ReactPackage for its
 * modules and view managers as React Native's registry does, finds them by their JS names, calls
 * @ReactMethods with the arguments JS would pass (maps as JavaOnlyMap) and hands back what the
 * promise or callback received. Run it under Robolectric with ShadowArguments (see README).
 */
class ReactJsHost(
    application: Application,
    packages: List<ReactPackage>,
    val reactContext: ReactApplicationContext = ReactApplicationContext(application),
) {
    val modules: Map<String, NativeModule>
    val viewManagers: Map<String, ViewManager<*, *>>

    init {
        val moduleMap = LinkedHashMap<String, NativeModule>()
        val managerMap = LinkedHashMap<String, ViewManager<*, *>>()
        for (reactPackage in packages) {
            // Like React Native, a later module of the same name is refused unless it may override.
            for (module in reactPackage.createNativeModules(reactContext)) {
                val old = moduleMap[module.name]
                check(old == null || module.canOverrideExistingModule()) { "two modules named ${module.name}" }
                moduleMap[module.name] = module
            }
            for (manager in reactPackage.createViewManagers(reactContext)) {
                managerMap[manager.name] = manager
            }
        }
        modules = moduleMap
        viewManagers = managerMap
    }

    /** The screen hosting the React root, as React Native's host lifecycle reports it. */
    fun resume(activity: Activity) {
        reactContext.onHostResume(activity)
    }

    /** What a JS call got back: the promise's value, its rejection, or the callback's arguments. */
    data class Answer(val resolved: Any? = null, val rejected: String? = null, val callback: List<Any?>? = null)

    @Volatile
    private var answer: Answer? = null

    /** Calls the @ReactMethod [method] of the module JS knows as [moduleName], as JS would. */
    fun call(moduleName: String, method: String, vararg jsArgs: Any?): Answer {
        val module = requireNotNull(modules[moduleName]) { "no native module named $moduleName" }
        val target = findReactMethod(module.javaClass, method)
        answer = null
        val args = ArrayList<Any?>(jsArgs.toList())
        val types = target.parameterTypes
        if (types.size == args.size + 1) {
            when {
                com.facebook.react.bridge.Promise::class.java.isAssignableFrom(types.last()) ->
                    args.add(PromiseImpl(
                        { values -> answer = Answer(resolved = values.firstOrNull()) },
                        { values -> answer = Answer(rejected = (values.firstOrNull() as? JavaOnlyMap)?.getString("message")) },
                    ))
                com.facebook.react.bridge.Callback::class.java.isAssignableFrom(types.last()) ->
                    args.add(com.facebook.react.bridge.Callback { values -> answer = Answer(callback = values.toList()) })
            }
        }
        val returned = target.invoke(module, *args.map { it.toJava() }.toTypedArray())
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // A synchronous method (isBlockingSynchronousMethod) answers with its return value.
        return answer ?: Answer(resolved = returned)
    }

    /** Waits for the answer of the last call that settles later (work on a background thread). */
    fun awaitAnswer(timeoutMs: Long = 5000): Answer? {
        val end = System.currentTimeMillis() + timeoutMs
        while (answer == null && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return answer
    }

    /** Creates the view JS asks for by [name] and sets its props as React Native's props updater does. */
    @Suppress("UNCHECKED_CAST")
    fun createView(name: String, activity: Activity, props: Map<String, Any?>): android.view.View {
        val manager = requireNotNull(viewManagers[name]) { "no view manager named $name" } as ViewManager<android.view.View, *>
        val themed = ThemedReactContext(reactContext, activity)
        val view = manager.createView(1, themed, null, null, com.facebook.react.touch.JSResponderHandler())
        manager.updateProperties(view, com.facebook.react.uimanager.ReactStylesDiffMap(
            JavaOnlyMap.of(*props.flatMap { (key, value) -> listOf(key, value) }.toTypedArray())))
        return view
    }

    private fun findReactMethod(type: Class<*>, name: String): Method {
        var c: Class<*>? = type
        while (c != null) {
            c.declaredMethods.firstOrNull { it.name == name && it.isAnnotationPresent(ReactMethod::class.java) }
                ?.let { it.isAccessible = true; return it }
            c = c.superclass
        }
        error("${type.simpleName} has no @ReactMethod $name")
    }

    private fun Any?.toJava(): Any? = when (this) {
        is Long -> this.toInt()
        else -> this
    }
}
