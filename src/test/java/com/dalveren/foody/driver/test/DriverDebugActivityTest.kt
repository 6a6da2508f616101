package com.dalveren.foody.driver.test

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.preference.PreferenceManager
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.AppContextHolder
import app.data.DateRange
import app.login.LoginScope
import app.price.CurrencyUtils
import app.push.assignment.OrderPopScreen
import app.support2.DeepLinks
import app.wheeldate.DatePickerDialog
import backend.DriverServer
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParser
import com.dalveren.android.download.service.data.DownloadStatus
import com.dalveren.foody.driver.apm.ui.ApmMenuActivity
import com.dalveren.foody.driver.camera.view.DriverPhotoCaptureActivity
import com.dalveren.foody.driver.test.dorrovik.DorroVikTestActivity
import com.dalveren.foody.driver.test.download.DownloadTaskListActivity
import com.dalveren.foody.driver.test.download.DownloadTestActivity
import com.dalveren.foody.driver.test.image.ImageTestActivity
import com.dalveren.foody.driver.test.network.CronetTestActivity
import com.dalveren.foody.driver.test.tracker.view.TrackingActivity
import com.dalveren.foody.driver.test.tracker.view.TrackingListActivity
import com.dalveren.foody.driver.widgets.LevelScrollView
import com.dalveren.sz.sdkversions.SDKVersionShowActivity
import com.dalveren.foody.driver.my.R
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.isActive
import kv.cache.PreferencesCache
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tracking2.TrackingSearchInfo

/** The debug hub (/driver/debug): opened by its route in the booted app, it shows the app's info and leads to its pages. */
@RunWith(RobolectricTestRunner::class)
class DriverDebugActivityTest {

    private fun openByRoute(): DriverDebugActivity {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        // The version the build would stamp into the package; ARouter's route scan reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        ARouter.getInstance().build("/driver/debug").navigation(app)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DriverDebugActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(DriverDebugActivity::class.java, started).setup().get()
    }

    /** Taps the hub's button and starts the page it opened. */
    private fun <T : android.app.Activity> openFromHub(button: Int, page: Class<T>): T {
        openByRoute().findViewById<TextView>(button).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(page.name, next.component?.className)
        return Robolectric.buildActivity(page, next).setup().get()
    }

    /** Taps the test entrance's button and starts the page it opened. */
    private fun <T : android.app.Activity> openFromTests(button: Int, page: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        Robolectric.buildActivity(DriverTestActivity::class.java).setup().get().findViewById<View>(button).performClick()
        return Robolectric.buildActivity(page, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun opensByItsRouteAndLeadsToTheConfigPage() {
        val activity = openByRoute()
        // versionCode shows the device-send threshold, as the page reads it.
        assertEquals("170", activity.findViewById<TextView>(R.id.version_code).text.toString())

        activity.findViewById<TextView>(R.id.config_info).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DriveConfigInfoActivity::class.java.name, next.component?.className)
    }

    @Test
    fun theApmButtonOpensTheApmMenu() {
        // the menu's own pages are apm's (MonitorTasksTest)
        assertTrue(openFromHub(R.id.btn_apm, ApmMenuActivity::class.java).findViewById<View>(R.id.show_apm_problems) != null)
    }

    @Test
    fun theRequestErrorToastSwitchIsSaved() {
        val activity = openByRoute()
        activity.findViewById<Switch>(R.id.enable_request_error_toast).isChecked = true
        assertTrue(PreferencesCache.instance.getPreferences("network").getBoolean("enableRequestErrorToast", false))
    }

    @Test
    fun theRnStubConfigPageFetchesTheDebugHostsConfigsAndKeepsThem() {
        val server = DriverServer().start()
            .route("GET", "/assets/strings/i18n/native-config.json") { _, _ -> DriverServer.Response.json(200, """{"exclusivePages":["Wallet"]}""") }
            .route("GET", "/assets/strings/i18n/drawer-config-android.json") { _, _ -> DriverServer.Response.json(200, """{"drawer":["Income"]}""") }
        try {
            val app = RuntimeEnvironment.getApplication()
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("debug_http_host", "127.0.0.1:${server.port()}").commit()
            val page = openFromHub(R.id.btn_to_select_bundle_page, RNStubConfigActivity::class.java)

            page.findViewById<TextView>(R.id.fetch_button).performClick()
            val preview = page.findViewById<TextView>(R.id.config_preview)
            val deadline = System.currentTimeMillis() + 60_000
            while (!preview.text.contains("Income") && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertTrue(preview.text.toString(), preview.text.contains("Wallet") && preview.text.contains("Income"))

            // Opened again, the page shows the configs it saved.
            val again = Robolectric.buildActivity(RNStubConfigActivity::class.java).setup().get()
            val saved = again.findViewById<TextView>(R.id.config_preview).text
            assertTrue(saved.toString(), saved.contains("Wallet") && saved.contains("Income"))
            assertFalse(saved.contains("N/A"))
        } finally {
            server.close()
        }
    }

    @Test
    fun theCronetPageKeepsTheChosenModeForTheNextStart() {
        val page = openFromHub(R.id.dns_opt_test, CronetTestActivity::class.java)
        assertTrue(page.findViewById<RadioButton>(R.id.cronet_debug_close).isChecked)

        page.findViewById<RadioButton>(R.id.cronet_only).performClick()
        assertTrue(CronetTestActivity.cronetTestConfig == 2)
        val again = Robolectric.buildActivity(CronetTestActivity::class.java).setup().get()
        assertTrue(again.findViewById<RadioButton>(R.id.cronet_only).isChecked)
    }

    @Test
    fun theTestEntranceLeadsToTheTestPages() {
        val app = RuntimeEnvironment.getApplication()
        val tests = openFromHub(R.id.btn_test_entrance, DriverTestActivity::class.java)
        val pages = mapOf(
            R.id.amount_edit_text_test to AmountEditTextTestActivity::class.java,
            R.id.btn_chat to com.dalveren.foody.driver.im.IMTestActivity::class.java,
            R.id.btn_log_test to LogTestActivity::class.java,
            R.id.login_scope_page to LoginScopeTestActivity::class.java,
            R.id.notify_test to NotifyTestActivity::class.java,
            R.id.tier_view_test to TierViewTestActivity::class.java,
            R.id.level_scroll_test to LevelScrollTestActivity::class.java,
            R.id.btn_play_sound_test to AudioPlayerTestActivity::class.java,
            R.id.btn_video_testing to VideoTestActivity::class.java,
            R.id.btn_pop_manager to DorroVikTestActivity::class.java,
            R.id.wheel_date_picker_test to WheelDatePickerTestActivity::class.java,
        )
        for ((button, page) in pages) {
            tests.findViewById<TextView>(button).performClick()
            assertEquals(page.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun theAmountPageGroupsTheTypedAmount() {
        val page = openFromTests(R.id.amount_edit_text_test, AmountEditTextTestActivity::class.java)
        val amount = page.findViewById<ViewGroup>(android.R.id.content).let { (it.getChildAt(0) as ViewGroup).getChildAt(0) as EditText }
        "1500000".forEach { amount.text.insert(amount.selectionStart, it.toString()) }
        assertEquals("1,500,000", amount.text.toString())
    }

    @Test
    fun theLoginScopePageClosesTheScopeOnLogoutAndReopensItOnLogin() {
        val page = Robolectric.buildActivity(LoginScopeTestActivity::class.java).setup().get()
        val root = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        DataBindingUtil.getBinding<ViewDataBinding>(root)!!.executePendingBindings()
        // The page's view model starts logged out, which closes the login scope.
        assertFalse(LoginScope.isActive)
        // binding_1: the login toggle.
        root.getChildAt(0).performClick()
        assertTrue(LoginScope.isActive)
    }

    @Test
    fun theNotifyPagePostsATestNotificationThatOpensItsLink() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(NotifyTestActivity::class.java).setup().get()
        page.findViewById<TextView>(R.id.btn_test_notify_to_web).performClick()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "test1" }
        assertEquals("${DeepLinks.h5UrlPrefix}https://www.baidu.com", shadowOf(posted.contentIntent).savedIntent.data.toString())
    }

    /** Runs the main looper (and its frames) until [done], for at most a minute. */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    @Test
    fun theTrackingPageFillsInTodayAndSearchesWithTheChosenEventType() {
        val page = openFromHub(R.id.btn_tracking_entrance, TrackingActivity::class.java)
        val date = page.findViewById<EditText>(R.id.create_date_input)
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        idleUntil { date.text.toString() == today }
        assertEquals(today, date.text.toString())

        // The user-behaviour event type opens the behaviour filters.
        page.findViewById<Spinner>(R.id.tracking_type_argument).setSelection(1)
        val filters = page.findViewById<View>(R.id.input_draft_container)
        idleUntil { filters.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, filters.visibility)

        page.findViewById<View>(R.id.tracking_search_btn).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TrackingListActivity::class.java.name, next.component?.className)
        val search = next.getParcelableExtra<TrackingSearchInfo>("tracking_search_info")!!
        assertEquals("user_behavior", search.trackingType)
        assertEquals("", search.clientType)
        assertEquals(today, search.time)
    }

    @Test
    fun theSdkVersionsPageListsTheSdksTheBuildRecorded() {
        val app = RuntimeEnvironment.getApplication()
        // The build writes the asset: the AARs it packs.
        val recorded = JSONArray(app.assets.open("sdk_versions.json").bufferedReader().readText()).length()
        assertTrue(recorded > 0)
        val page = openFromHub(R.id.btn_show_versions, SDKVersionShowActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.adapter?.itemCount == recorded }
        assertEquals(recorded, list.adapter!!.itemCount)
    }

    @Test
    fun theLevelScrollPageShowsItsLevelsWithTheCurrentOneLabelled() {
        val page = Robolectric.buildActivity(LevelScrollTestActivity::class.java).setup().get()
        val levels = page.findViewById<LevelScrollView>(R.id.level_scroll_view)
        assertEquals(5, levels.adapter!!.count)
        // The active level (3) is the centred page, its label in full view.
        assertEquals(2, levels.currentItem)
        idleUntil { levels.itemContainer.get(2) != null }
        val third = levels.itemContainer.get(2)
        assertEquals("Level 3", third.findViewById<TextView>(R.id.level_text).text.toString())
        assertEquals("Current Level", third.findViewById<TextView>(R.id.current_level_text).text.toString())
        // DetailInfo's default divider colour.
        assertEquals(0xFFFFD455.toInt(), (third.findViewById<View>(R.id.view_line).background as ColorDrawable).color)
    }

    @Test
    fun theDownloadEntranceOpensTheBatchPageShowingItsSixTasks() {
        val app = RuntimeEnvironment.getApplication()
        val entrance = openFromTests(R.id.btn_download_test, DownloadTestActivity::class.java)
        entrance.findViewById<View>(R.id.btn_test_batch_download).performClick()
        val batch = Robolectric.buildActivity(DownloadTaskListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val rows = listOf(R.id.statusTv0, R.id.statusTv1, R.id.statusTv2, R.id.statusTv3, R.id.statusTv4, R.id.statusTv5)
        // Six tasks the downloader has not seen yet.
        assertEquals(List(6) { DownloadStatus.UNKNOWN.toString() }, rows.map { batch.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun theImagePageShowsTheColourItLoadsAndTheCacheState() {
        val page = openFromTests(R.id.btn_image_test, ImageTestActivity::class.java)
        val cache = page.findViewById<TextView>(R.id.tv_cache_state).text.toString()
        assertTrue(cache, cache.contains("MemoryCache[false]") && cache.contains("DiskCache[false]"))

        page.findViewById<View>(R.id.load_drawable).performClick()
        val image = page.findViewById<ImageView>(R.id.async_image_view)
        assertEquals(page.resources.getColor(R.color.red), (image.drawable as ColorDrawable).color)
    }

    @Test
    fun theAudioPageStartsTheNewOrderSoundWithTheTypedVolumeAndCount() {
        val page = openFromTests(R.id.btn_play_sound_test, AudioPlayerTestActivity::class.java)
        page.findViewById<EditText>(R.id.volume_et).setText("40")
        page.findViewById<EditText>(R.id.repeat_count_et).setText("2")
        page.findViewById<View>(R.id.btn_test_asset_play).performClick()
        // The player loads the asset off the main thread; the page then shows the playing config.
        val config = page.findViewById<TextView>(R.id.audio_config_tv)
        idleUntil {
            page.findViewById<View>(R.id.get_audio_config_btn).performClick()
            config.text.contains("test_tag")
        }
        assertEquals("getPlayingAudioConfig() >>> tag=test_tag, volume=40, playTimes=2", config.text.toString())
    }

    @Test
    fun theVideoPageOpensTheCameraWithTheChosenPhotoConfig() {
        openByRoute()
        val page = openFromTests(R.id.btn_video_testing, VideoTestActivity::class.java)
        page.findViewById<RadioButton>(R.id.rbFrontCamera).performClick()
        page.findViewById<RadioButton>(R.id.rbRatio1_1).performClick()
        page.findViewById<CheckBox>(R.id.cbNeedUpload).isChecked = true
        page.findViewById<RadioButton>(R.id.rbS3).performClick()
        page.findViewById<EditText>(R.id.etBizId).setText("183")
        page.findViewById<View>(R.id.btnOpenCamera).performClick()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DriverPhotoCaptureActivity::class.java.name, next.component?.className)
        val config = JsonParser.parseString(next.getStringExtra("K_CUSTOMIZED_PHOTO_CONFIG")).asJsonObject
        val camera = config.getAsJsonObject("cameraConfig")
        assertEquals(1, camera["initCamera"].asInt)
        assertEquals(3, camera["targetRatio"].asInt)
        val upload = config.getAsJsonObject("uploadConfig")
        assertEquals(2, upload["uploadMode"].asInt)
        assertEquals(183, upload["bizID"].asInt)
    }

    @Test
    fun theLogPageAsksForTheTypedDaysLogsUpToTodayWhenNoEndIsTyped() {
        val app = RuntimeEnvironment.getApplication()
        val page = openFromTests(R.id.btn_log_test, LogTestActivity::class.java)
        page.findViewById<EditText>(R.id.et_begin_date).setText("2026-12-01")
        page.findViewById<View>(R.id.btn_log_report).performClick()
        val sent = shadowOf(app).broadcastIntents.last { it.action == "log_collect_action" }
        val range = sent.getSerializableExtra("log_collect_key") as DateRange
        assertEquals("2026-12-01", range.startDate)
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), range.endDate)
    }

    @Test
    fun theTierViewPageShowsTheSamplesCurrentLevel() {
        val page = openFromTests(R.id.tier_view_test, TierViewTestActivity::class.java)
        val title = page.findViewById<TextView>(R.id.title)
        idleUntil { title.text.isNotEmpty() }
        assertEquals("Junior Driver", title.text.toString())
    }

    @Test
    fun thePopPagesThirdFeeButtonShowsTheThreeFees() {
        val page = openFromTests(R.id.btn_pop_manager, DorroVikTestActivity::class.java)
        page.findViewById<View>(R.id.btn_show_other_fee_third_dialog).performClick()
        val shown = OrderPopScreen.texts(OrderPopScreen.awaitPop().window.decorView)
        val fees = listOf("200000", "300000", "400000").map { CurrencyUtils.format2(it, true) }
        assertTrue(shown.toString(), shown.containsAll(fees))
    }

    /** Taps the pop page's [button] and reads what the pop it starts shows, its dialog included. */
    private fun popPageShows(button: Int): Pair<DorroVikTestActivity, List<String>> {
        val page = openFromTests(R.id.btn_pop_manager, DorroVikTestActivity::class.java)
        page.findViewById<View>(button).performClick()
        val pop = OrderPopScreen.awaitPop()
        return page to OrderPopScreen.texts(pop.window.decorView) +
            (ShadowDialog.getLatestDialog()?.window?.decorView?.let { OrderPopScreen.texts(it) } ?: emptyList())
    }

    @Test
    fun thePopPagesAccountBanButtonShowsTheAccountNoticeWithItsHelp() {
        val (page, shown) = popPageShows(R.id.btn_show_account_ban_noti)
        val notice = listOf(R.string.account_banned, R.string.ok, R.string.help_uppercase).map { page.getString(it) }
        assertTrue(shown.toString(), shown.containsAll(notice))
    }

    @Test
    fun thePopPagesActionSheetListsItsTwoCallEntries() {
        val (page, shown) = popPageShows(R.id.btn_show_action_sheet_dialog)
        val entries = listOf(page.getString(R.string.chat_call_merchant), page.getString(R.string.chat_call_buyer))
        assertTrue(shown.toString(), shown.containsAll(entries))
    }

    @Test
    fun theWheelDatePickerPageOpensOnTheShownDayAndShowsTheConfirmedOne() {
        val page = openFromTests(R.id.wheel_date_picker_test, WheelDatePickerTestActivity::class.java)
        val result = page.findViewById<TextView>(R.id.tv_selected_date)
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), result.text.toString())
        result.text = "2024-05-15"
        // Its taps, and the picker's, drop those within 600 ms of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        result.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DatePickerDialog && dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2024-05-15", result.text.toString())
    }
}
