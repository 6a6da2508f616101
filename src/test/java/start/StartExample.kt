package start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.LoginRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.foody.driver.MainActivity
import com.dalveren.android.base.initmanager.core.Task
import com.dalveren.android.base.initmanager.core.TaskExecutor
import com.dalveren.react.host.JsEvents
import com.dalveren.react.host.ShadowArguments
import com.dalveren.react.sdk.ReactSDK
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication
import java.io.File

/**
 * The start example: plays the phone's part and no more. Robolectric creates the Application the
 * manifest names; this starts the launcher activity (or the activity a deep link resolves to),
 * then follows each activity the app itself starts, and finally opens a route if one is given.
 * It prints the activity shown and the texts of its visible views, saves a PNG of the screen, and
 * lists the init tasks that ran in this process (as the debug page's init cost reads them).
 *
 *   mvn -o test -Dtest=StartExample [-Dstart.session=<driver id>] [-Dstart.route=/driver/home]
 *       [-Dstart.link=scheme://host/path] [-Dstart.png=target/start.png]
 *
 * start.session: log in first (see login), so the splash opens the home instead of the login page.
 * The home's React Native engine is played by [homeHost]; the push daemon's process by [DaemonProcess]
 * (DaemonProcessTest starts the app as that process and lists its init tasks).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [ShadowArguments::class])
class StartExample {
    /** Every activity started so far, in order. */
    internal val launched = mutableListOf<Activity>()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        val js = homeHost()
        System.getProperty("start.session")?.toLongOrNull()?.let { login(it) }
        val link = System.getProperty("start.link")
        val intent = if (link != null) {
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        } else {
            launcher()
        }
        var shown = launch(intent)
        shown = follow(shown)
        System.getProperty("start.route")?.let { route ->
            println("Route: $route")
            // As the app's RouterService does: ARouter is set up on first use if the app has not.
            runCatching { ARouter.getInstance() }.onFailure { ARouter.init(app) }
            ARouter.getInstance().build(route).navigation(shown)
            shown = follow(shown)
        }
        report(shown)
        println("Open: " + launched.filterNot { it.isFinishing }.joinToString { it.javaClass.name })
        println("Events sent to JS: " + js.events.joinToString { it.first })
        initTasks()
    }

    /**
     * The host's part for the home (MainActivity): React Native's JS engine can't run on the JVM, so
     * the main mini app's runtime gets a running React instance whose events to JS are recorded
     * (react's JsEvents). Its bundle loads as already rendered, the root stays empty, and the
     * home stays open with its drawer; without it the home finishes on its bundle's engine error.
     */
    internal fun homeHost(): JsEvents = JsEvents(RuntimeEnvironment.getApplication()).also {
        it.attachTo(checkNotNull(ReactSDK.forkReactRuntime("main")) { "ReactSDK not set up by the start" })
    }

    /** The init tasks that have finished in this process, each with its time and its failure if any. */
    internal fun initTasks(): List<Task> = TaskExecutor.finishedTasks.toList().also { tasks ->
        println("Init tasks run: ${tasks.size}")
        tasks.forEach { println("  task: ${it.name} ${it.costMillis} ms" + (it.error?.let { e -> ", failed: $e" } ?: "")) }
    }

    /** The launcher's intent, as the phone's home screen starts the app. */
    internal fun launcher(): Intent = RuntimeEnvironment.getApplication().let { app ->
        checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) { "no launcher activity in the manifest" }
    }

    /** The start with [driverId] logged in, on the played React host: the home the splash opens (its pop-ups are started too). */
    internal fun openHome(driverId: Long): MainActivity {
        homeHost()
        login(driverId)
        follow(launch(launcher()))
        return launched.last { it is MainActivity } as MainActivity
    }

    internal fun launch(intent: Intent): Activity {
        val info = checkNotNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)) { "nothing handles $intent" }
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.activityInfo.name) as Class<Activity>
        println("Start: ${type.name}")
        return Robolectric.buildActivity(type, intent).setup().get().also { launched += it }
    }

    /**
     * A login as the app's login ends without the core server: the session stored as the login
     * stores it (driver id, tob token), then the offline login with the cached token.
     */
    internal fun login(driverId: Long) {
        LoginRepository.saveLoginToken("start-session-$driverId", driverId)
        var done = false
        GlobalScope.launch { LoginRepository.runLogoutFlow(); done = true }
        val deadline = System.currentTimeMillis() + WAIT_MILLIS
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Starts each activity the app asks for, as Android would, until it asks for none. */
    internal fun follow(first: Activity): Activity {
        var current = first
        repeat(MAX_HOPS) {
            val next = awaitStartedActivity() ?: return current
            current = launch(next)
        }
        return current
    }

    private fun awaitStartedActivity(): Intent? {
        val deadline = System.currentTimeMillis() + WAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    internal fun report(activity: Activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        println("Shown: ${activity.javaClass.name}")
        val root = activity.window.decorView
        texts(root).forEach { println("  text: $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png", "target/start.png"))
        png.absoluteFile.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${png.absolutePath} (${bitmap.width}x${bitmap.height})")
    }

    internal fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The push daemon's process: Android names a process started for a component declared in
     * ":daemon" "<package>:daemon", and Application.getProcessName() reads that name. With this
     * shadow in a test's config, Robolectric creates the app as that process.
     */
    @Implements(Application::class)
    class DaemonProcess : ShadowApplication() {
        companion object {
            @JvmStatic
            @Implementation
            fun getProcessName(): String = "com.dalveren.foody.driver:daemon"
        }
    }

    companion object {
        private const val MAX_HOPS = 5
        private const val WAIT_MILLIS = 10_000L
    }
}
