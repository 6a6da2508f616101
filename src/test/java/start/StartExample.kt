package start

import action2.AppRuntime
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.LoginRepository
import app.login.LoginServiceHelper
import app.security.sps.SpsSecurity
import app.support2.GlobalConfig
import backend.ActionRoutes
import backend.ApmRoutes
import backend.BenefitRoutes
import backend.CallRoutes
import backend.CaptchaRoutes
import backend.CheckInRoutes
import backend.ConsentRoutes
import backend.DriverFileRoutes
import backend.DriverServer
import backend.IncomeRoutes
import backend.LiveChatRoutes
import backend.LocationRoutes
import backend.LoginRoutes
import backend.MediaRoutes
import backend.OrderRoutes
import backend.PopupRoutes
import backend.ProfileRoutes
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.foody.driver.MainActivity
import com.dalveren.android.base.initmanager.core.Task
import com.dalveren.android.base.initmanager.core.TaskExecutor
import com.dalveren.react.host.JsEvents
import com.dalveren.react.host.ShadowArguments
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.foody.camera.impl.CameraServiceTest
import com.dalveren.foody.camera.picture.CameraXDevice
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
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowCamera
import java.io.File
import java.time.Duration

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
 * The app talks to the stand-ins ([standIns]: the driver server with every part's routes, its push
 * channel and its core-server TCP endpoint), as the settings saved before it started say ([SavedSettings]).
 * start.session: that driver logs in first (see logIn), so the splash opens the home instead of the login page.
 * A runtime permission the app asks for is allowed, as a driver taps "Allow" (see follow); the system's
 * photo picker is answered by a driver who picks one picture (see [pick], [PickerMedia]); the phone has a
 * back and a front camera (see [cameras]).
 * The home's React Native engine is played by [homeHost]; the push daemon's process by [DaemonProcess]
 * (DaemonProcessTest starts the app as that process and lists its init tasks).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [ShadowArguments::class, StartExample.SavedSettings::class,
    CameraServiceTest.JpegCamera::class, CameraXDevice.PreviewFrames::class])
class StartExample {
    /** Every activity started so far, in order. */
    internal val launched = mutableListOf<Activity>()

    /** Whether the main looper's clock goes on while [follow] waits, as a phone's does (the start's login waits on it). */
    internal var phoneClock = false

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        phoneClock = true
        cameras()
        val js = homeHost()
        System.getProperty("start.session")?.toLongOrNull()?.let { logIn(standIns, it) }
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
        println("Stand-ins: ${standIns.url()} (push channel ${standIns.wsUrl()}: ${standIns.openSockets()} open; core server ${standIns.core.address()})")
        initTasks()
        standIns.close()
    }

    /**
     * The phone's back and front cameras, as the camera API (camera pages) and CameraX (photo capture
     * page) find them; the class's shadows give their shutter a JPEG and their preview a frame.
     */
    internal fun cameras() {
        val app = RuntimeEnvironment.getApplication()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        CameraXDevice.install(app)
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
        GlobalScope.launch { LoginRepository.runFakeLoginFlow(); done = true }
        val deadline = System.currentTimeMillis() + WAIT_MILLIS
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * A login as the login page runs it against [server] (the app pointed at it, see [SavedSettings]):
     * the privacy terms agreed (the security SDK starts), client stats on the core-server link, then
     * the tob-token login with the nonce that the account page's server gives for [driverId]. The
     * stand-in keeps that driver's profile.
     */
    internal fun logIn(server: DriverServer, driverId: Long) {
        val phone = "0812$driverId"
        server.state[ProfileRoutes.PROFILE] = JsonObject().apply {
            addProperty("id", driverId.toString())
            addProperty("full_name", "Driver $driverId")
            addProperty("phone", phone)
        }
        GlobalConfig.showReminder = false
        SpsSecurity.init()
        await { AppRuntime.isCoreServerConnected() }
        val nonce = server.core.login.issueNonce(driverId, phone)
        var done = false
        GlobalScope.launch { LoginRepository.runRefreshFlow(); LoginServiceHelper.loginWithNonce(nonce); done = true }
        await { done }
        println("Logged in: driver ${LoginRepository.driverId}, session ${LoginRepository.hasLoginState()}")
    }

    /** Runs the main looper until [what] holds (at most a minute), its clock going on as a phone's does: the login's waits end on time. */
    private fun await(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Starts each activity the app asks for, as Android would, until it asks for none; a runtime
     * permission request is allowed (see [allow]), the photo picker answered with a picture (see [pick]).
     */
    internal fun follow(first: Activity): Activity {
        var current = first
        repeat(MAX_HOPS) {
            val next = awaitStartedActivity(phoneClock) ?: return current
            when (next.action) {
                PackageManager.ACTION_REQUEST_PERMISSIONS -> allow(current, next)
                MediaStore.ACTION_PICK_IMAGES -> pick(current, next)
                else -> current = launch(next)
            }
        }
        return current
    }

    /** The system's permission dialog answered by a driver who allows: each permission granted, the result back to [requester]. */
    private fun allow(requester: Activity, request: Intent) {
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).orEmpty()
        println("Allowed: " + names.joinToString())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
        val result = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK, result)
    }

    /**
     * The system's photo picker answered by a driver who picks one picture: a PNG written to the
     * app's cache, served under a picker Uri by the phone's media provider ([PickerMedia]); the Uri
     * back to [requester] in data and clipData, as the picker hands one picture or several.
     */
    internal fun pick(requester: Activity, request: Intent) {
        val picture = File(requester.cacheDir, "picked.png")
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0x2E, 0x7D, 0x32)) }
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Robolectric.setupContentProvider(PickerMedia::class.java, MediaStore.AUTHORITY).picture = picture
        val uri = Uri.parse("content://${MediaStore.AUTHORITY}/picker/0/com.android.providers.media.photopicker/media/1000")
        println("Picked: $uri (${picture.length()} bytes)")
        val result = Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        result.clipData = ClipData.newRawUri(null, uri)
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK, result)
    }

    /** The phone's media provider as the photo picker's Uris reach it: the picked [picture]'s type and size, and its bytes. */
    class PickerMedia : ContentProvider() {
        var picture: File? = null
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(checkNotNull(picture), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            val columns = projection ?: arrayOf(MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE)
            return MatrixCursor(columns).apply {
                addRow(columns.map { if (it == MediaStore.MediaColumns.MIME_TYPE) "image/png" else if (it == MediaStore.MediaColumns.SIZE) picture?.length() else null })
            }
        }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    private fun awaitStartedActivity(clock: Boolean): Intent? {
        val deadline = System.currentTimeMillis() + WAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            if (clock) shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) else shadowOf(android.os.Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    internal fun report(activity: Activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        println("Shown: ${activity.javaClass.name}")
        if (activity.isFinishing) println("Result: ${shadowOf(activity).resultCode} ${shadowOf(activity).resultIntent?.extras}")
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

    /**
     * The phone's storage as the app finds it when it starts: the settings saved before point it at
     * [standIns] (url_mock, which GlobalConfig reads, and the last remote config, whose core_server
     * names the core-server stand-in that CoreServerInitTask connects to). Written as Robolectric
     * attaches the Application, before any of its code runs. With this shadow in a test's config.
     */
    @Implements(Application::class)
    class SavedSettings : ShadowApplication() {
        @RealObject
        private lateinit var application: Application

        override fun callAttach(context: Context) {
            // Robolectric attaches a plain Application to the system context first.
            if (application.javaClass != Application::class.java) {
                MMKV.initialize(context)
                MMKV.mmkvWithID("global", MMKV.MULTI_PROCESS_MODE).edit().putString("url_mock", standIns.url()).commit()
                MMKV.mmkvWithID("App_Config", MMKV.MULTI_PROCESS_MODE).edit().putString("Config_Json_String", standIns.config.toString()).commit()
            }
            super.callAttach(context)
        }
    }

    companion object {
        private const val MAX_HOPS = 5
        private const val WAIT_MILLIS = 10_000L

        /**
         * The stand-ins the start brings up: the driver server with every part's routes (its push
         * channel and its core-server TCP endpoint with it), its remote config naming that endpoint.
         */
        val standIns: DriverServer by lazy {
            val server = DriverServer()
            listOf<(DriverServer) -> Any>(
                ActionRoutes::install, ApmRoutes::install, BenefitRoutes::install, CallRoutes::install, CaptchaRoutes::install,
                CheckInRoutes::install, ConsentRoutes::install, DriverFileRoutes::install, IncomeRoutes::install,
                LiveChatRoutes::install, LocationRoutes::install, LoginRoutes::install, MediaRoutes::install,
                OrderRoutes::install, PopupRoutes::install, ProfileRoutes::install,
            ).forEach { it(server) }
            server.start()
            server.config.add("core_server", JsonObject().apply {
                addProperty("is_ssl_enabled", false)
                add("servers", JsonArray().apply {
                    add(JsonObject().apply { addProperty("country", "MY"); addProperty("url", server.core.address()) })
                })
            })
            server
        }
    }
}
