/*
 * A debug screen that inflates a data-bound layout, shows version, device, bundle and driver
 * identifiers, and wires buttons and switches to debug tools. onCreate binds two view models and
 * an inner action handler to the layout, then runs four init methods that fill text fields and
 * attach listeners. Most buttons navigate by route path through the router service, start another
 * activity, or open a React page through the React service; service lookups are null-safe, so a
 * missing service usually turns the tap into a no-op. Switches read and write preference-backed
 * values through delegated properties, so each toggle is stored as soon as it changes. The driver
 * id is loaded on an IO coroutine and posted back on the main dispatcher, and copyDebugInfo copies
 * whatever the text fields show at the moment of the tap.
 */
package com.dalveren.foody.driver.test

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.react.service.openPage
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.safemode.ProcessKiller
import com.dalveren.foody.driver.apm.ui.ApmMenuActivity
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.test.network.CronetTestActivity
import com.dalveren.foody.driver.test.tracker.view.TrackingActivity
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.sz.sdkversions.SDKVersionShowActivity
import app.network7.ServiceRegistry
import app.AppContextHolder
import app.base2.BaseActivity2
import common.lazy2
import app.compat.AopHelper
import concurrent.AppDispatchers
import app.config4.ConfigHolder
import app.databinding.DebugActivityBinding
import app.debug.MockGpsViewModel
import app.debug.MockLoginViewModel
import debugflow.DebugFlowHelper
import flags.FeatureFlags
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.LoginServiceHelper
import app.login.callbacks.LoginUtils
import logzip.LogZipItem
import prefs.BooleanPreference
import prefs.PrefDelegate
import kv.cache.Result2
import app.servicelocator.ServiceLoader
import startup.AppInitializer
import checkin.UserRepository
import app.device5.DeviceIdUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Registers this activity under the route path "/driver/debug", so it is opened through the router
 * service rather than by class name.
 */
@Route(path = "/driver/debug")
class DriverDebugActivity : BaseActivity2() {

    /**
     * Set only in onCreate; if the layout cannot be inflated the activity finishes before this is
     * assigned, so none of the init methods may run in that case.
     */
    lateinit var binding: DebugActivityBinding

    private val gpsModel by viewModels<MockGpsViewModel>()
    private val mockLoginModel by viewModels<MockLoginViewModel>()
    /**
     * Resolved once through lazy2 and reused by the handlers in initOtherDebug; other handlers
     * look the router service up again on every tap.
     */
    private val mRouter by lazy2 {
        ServiceLoader.getService(IRouterService::class.java)
    }

    /**
     * Bound to the layout as debugHandler, so these methods are called from click bindings
     * declared in the layout rather than from listeners set in code.
     */
    inner class DebugActions {
        fun wipeLoginState() {
            LoginRepository.refreshLoginData()
            ToastUtil.showToast(
                this@DriverDebugActivity,
                "Wipe Login State Success",
                duration = Toast.LENGTH_SHORT,
            )
        }

        fun openMockLoginIssue() {
            // The path is passed to the router's build and the result is built again; if the
            // service or the first build returns null nothing happens.
            ServiceLoader.getService(IRouterService::class.java)?.build("/driver/mock_login_issue")
                ?.build()
        }

        fun startMockLogin() {
            // Both mock-login actions delegate to the view model and pass this activity, which it
            // needs as a context for its own dialogs or state.
            mockLoginModel.restoreBackupLogin(this@DriverDebugActivity)
        }

        fun refreshMockLogin() {
            mockLoginModel.showEditDriverIdDialog(this@DriverDebugActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInitializer.initialize()
        // A Resources.NotFoundException here is logged and the activity finished, and the return
        // skips every later step that would touch the uninitialized binding.
        binding = try {
            DataBindingUtil.setContentView(this, R.layout.layout_debug_activity)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        binding.settingsState = gpsModel
        binding.testState = mockLoginModel
        binding.debugHandler = DebugActions()
        // Setting the lifecycle owner lets LiveData-backed expressions in the layout observe and
        // refresh with this activity's lifecycle; without it they would not update.
        binding.lifecycleOwner = this
        title = "Debug Info"
        initDebugInfo()
        initReactDebug()
        initOtherDebug()
        // Runs last so its visibility changes apply after the other init methods have set up the
        // same views.
        initAutoTest()
    }

    /**
     * Reads the values from the text views, not from their sources, so a driver id that is still
     * loading is copied as whatever the view currently holds.
     */
    private fun copyDebugInfo() {
        val debugInfo = JSONObject()
        debugInfo.put(
            "versionName",
            binding.versionName.text ?: "-")
        debugInfo.put("versionCode", binding.versionCode.text ?: "-")
        debugInfo.put("bundleVersion", binding.bundleVersion.text ?: "-")
        debugInfo.put("deviceId", binding.deviceId.text ?: "-")
        debugInfo.put("driverId", binding.driverId.text ?: "-")

        // The safe cast and safe call mean the copy silently does nothing if the clipboard service
        // is unavailable.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("debugInfo", debugInfo.toString())
        clipboard?.setPrimaryClip(clip)
    }

    private fun initAutoTest() {
        // When the flag is set, the React debug section, the environment switch button and the APM
        // button are hidden; their listeners are still attached.
        if (FeatureFlags.disabled) {
            binding.reactDebugLayout.visibility = View.GONE
            binding.btnNetworkSwitch.visibility = View.GONE
            binding.btnApm.visibility = View.GONE
        }
    }

    private fun initDebugInfo() {
        val loginUtils = LoginUtils
        binding.versionName.text = loginUtils.versionName.orEmpty()
        // Null and empty both end as "-": a null value becomes "" through orEmpty, and ifEmpty
        // then replaces it.
        binding.versionCode.text = loginUtils.getDeviceSendThreshold()?.toString().orEmpty().ifEmpty { "-" }
        val deviceId =
            DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.appContext as Application).orEmpty()
        binding.deviceId.text = deviceId
        LoggerFacade.d(TAG) { "deviceId: $deviceId" }
        // The driver id is only loaded while logged in; otherwise the view keeps whatever the
        // layout gave it.
        if (LoginServiceHelper.isLoggedIn()) {
            GlobalScope.launch(AppDispatchers.io()) {
                // Uses the cached profile id first; only if it is blank is the profile fetched,
                // and any non-Success result shows "-".
                val driverId = UserRepository.getUserProfile().profile.id.ifBlank {
                    val result = UserRepository.fetchProfile()
                    if (result is Result2.Success) {
                        result.data.profile.id
                    } else {
                        "-"
                    }
                }
                // View updates must happen on the main thread, so the result is switched back
                // there before touching the binding.
                withContext(AppDispatchers.main()) {
                    binding.driverId.text = driverId
                    LoggerFacade.d(TAG) { "driverId: " + driverId + " deviceId " + deviceId }
                }
            }
        }

        val bundleInfo = ServiceLoader.getService(IReactService::class.java)?.bundleInfo
        // A null bundle info from the React service, or a missing service, shows "-".
        binding.bundleVersion.text = bundleInfo ?: "-"

        binding.infoText.setOnClickListener {
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/debug/config")?.build()
        }

        binding.valueText.setOnClickListener {
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/debug/cookie")?.build()
        }

        binding.pushButton.setOnClickListener {
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/debug/push")?.build()
        }

        binding.moreButton.setOnClickListener {
            copyDebugInfo()
        }
        binding.statusText.text = "1352"

        binding.openButton.setOnClickListener {
            startActivity(Intent(this, RNStubConfigActivity::class.java))
        }
        binding.closeButton.setOnClickListener {
            ServiceLoader.getService(IReactService::class.java)?.openDebugActivity(this)
        }
        binding.startButton.setOnClickListener {
            ServiceLoader.getService(IReactService::class.java)
                ?.openPage("@shopee-rn/main/FORBIDDEN_ZONE")
        }
        // Each of the three page dialogs prefills a default page name with the cursor at the end;
        // on Ok the typed text is appended to a fixed prefix, so entering HOME in the next dialog
        // opens "@shopee-rn/web-chatbot-rn/HOME", and empty input leaves a path ending in a slash.
        binding.saveButton.setOnClickListener {
            val editText = EditText(this)
            editText.setText("DEMO")
            editText.setSelection(editText.text.length)
            AlertDialog.Builder(this)
                .setTitle("Please Input Page Name")
                .setView(editText)
                .setPositiveButton("Ok") { _: DialogInterface?, _: Int ->
                    val module = editText.text.toString()
                    ServiceLoader.getService(IReactService::class.java)
                        ?.openPage("@shopee-rn/shopeepay/$module")
                }
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .show()
        }
        binding.loadButton.setOnClickListener {
            val editText = EditText(this)
            editText.setText("HOME")
            editText.setSelection(editText.text.length)
            AlertDialog.Builder(this)
                .setTitle("Please Input Page Name")
                .setView(editText)
                .setPositiveButton("Ok") { _: DialogInterface?, _: Int ->
                    val module = editText.text.toString()
                    ServiceLoader.getService(IReactService::class.java)
                        ?.openPage("@shopee-rn/web-chatbot-rn/$module")
                }
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .show()
        }
        binding.disableButton.setOnClickListener {
            ProcessKiller.kill()
        }
        binding.resetButton.setOnClickListener {
            val editText = EditText(this)
            editText.setText("DEMO")
            editText.setSelection(editText.text.length)
            AlertDialog.Builder(this)
                .setTitle("Please Input Page Name")
                .setView(editText)
                .setPositiveButton("Ok") { _: DialogInterface?, _: Int ->
                    val module = editText.text.toString()
                    ServiceLoader.getService(IReactService::class.java)
                        ?.openPage("@shopee-rn/case-tracking/$module")
                }
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .show()
        }
        binding.refreshButton.setOnClickListener {
            LogZipItem.startPackTask()
        }
        binding.submitButton.setOnClickListener {
            val configManager = ConfigHolder.getConfigManager()
            val useSpx = configManager.config.consent.consentSpxEnable
            // A local delegated property keyed by the current user id; it reads "" if nothing was
            // stored, and each of the two reads below goes through the delegate again.
            val lastShowTimeDelegate by PrefDelegate(
                "global",
                "spx_tos_pop_time_${LoginRepository.getDataStore().getUserId()}",
                ""
            )
            ToastUtil.showToast(
                this,
                "isSpxEnable: $useSpx\nlast show spx agreement: $lastShowTimeDelegate",
                duration = Toast.LENGTH_LONG,
            )
            LoggerFacade.i(TAG) { "isSpxEnable: $useSpx\nlast show spx agreement: $lastShowTimeDelegate" }
        }
        binding.lastButton.setOnClickListener {
            startActivity(Intent(this, CronetTestActivity::class.java))
        }
    }

    private fun initOtherDebug() {
        // The switch only shows as checked when the app is a debug build and error toasts are
        // enabled; in other builds it starts unchecked even if the tracker setting is on, yet
        // toggling still writes it.
        binding.switchTwo.isChecked =
            AppContextHolder.isDebug && ServiceRegistry.analyticsTracker.isErrorToastEnabled()
        binding.switchTwo.setOnCheckedChangeListener { _, isChecked ->
            ServiceRegistry.analyticsTracker.setErrorToastEnabled(isChecked)
        }
        binding.btnNetworkSwitch.setOnClickListener {
            mRouter?.let {
                it.build("/driver/debug/env")?.build()
            }
        }
        binding.downloadButton.setOnClickListener {
            mRouter?.let {
                it.build("/driver/language")?.build()
            }
        }
        binding.btnApm.setOnClickListener {
            startActivity(Intent(this, ApmMenuActivity::class.java))
        }
        binding.stopButton.setOnClickListener {
            mRouter?.let {
                it.build("/driver/debug/navigate")?.build()
            }
        }
        binding.enableButton.setOnClickListener {
            startActivity(Intent(this, DriverTestActivity::class.java))
        }
        binding.nextButton.setOnClickListener {
            DebugFlowHelper.next(this)
        }
        binding.backButton.setOnClickListener {
            DebugFlowHelper.back(this)
        }
        // These four views are nullable in the binding, which data binding does when a view is
        // absent from some variant of the layout, so the safe calls skip them there.
        binding.testButton?.setOnClickListener {
            startActivity(Intent(this, TrackingActivity::class.java))
        }
        binding.uploadButton?.setOnClickListener {
            startActivity(Intent(this, SDKVersionShowActivity::class.java))
        }
        binding.disconnectButton?.setOnClickListener {
            val reactService = ServiceLoader.getService(IReactService::class.java)
            // Shows the raw content read from the React bundle for the given module and path; if
            // the service is missing the toast is still shown, just without content.
            Toast.makeText(
                this,
                reactService?.readContent("main", "strings/@shopee-rn/main/i18n/native-config.json"),
                Toast.LENGTH_LONG,
            ).show()
        }
        binding.connectButton?.setOnClickListener {
            val reactService = ServiceLoader.getService(IReactService::class.java)
            Toast.makeText(
                this,
                reactService?.readContent("main", "strings/@shopee-rn/main/i18n/drawer-config-android.json"),
                Toast.LENGTH_LONG,
            ).show()
        }
        // A local var delegated to a boolean preference, captured by the listener below so each
        // assignment writes straight through to storage.
        var enableTMSDebug by BooleanPreference("react_debug_info", "enableTmsDebug", false)
        binding.switchFour.isChecked = AppContextHolder.isDebug && enableTMSDebug
        binding.switchFour.setOnCheckedChangeListener { _, b ->
            enableTMSDebug = b
            // After storing the new value, the debug-only service is asked to apply it
            // immediately.
            ServiceLoader.getService(IDriverDebugOnly::class.java)
                ?.initTmsDebug(enableTMSDebug)
        }
        // The transify setting is stored as a string, so the switch is checked only when the
        // stored text is exactly "true"; toggling writes "true" or "false".
        binding.switchFive.isChecked = AppContextHolder.isDebug && enableTransifyDebug == "true"
        binding.switchFive.setOnCheckedChangeListener { _, b ->
            enableTransifyDebug = b.toString()
            // Unlike the TMS switch, this change is only stored and not applied, hence the restart
            // notice.
            ToastUtil.showToast(this, "Restart app to take effect", duration = Toast.LENGTH_SHORT)
        }
    }

    private fun initReactDebug() {
        // Defaults to false, so the switch starts off until the preference is first written.
        var enableRnDebug by BooleanPreference("react_debug_info", "rn_debug_bundle", false)
        binding.switchThree.isChecked = enableRnDebug
        binding.switchThree.setOnCheckedChangeListener { _, isChecked ->
            enableRnDebug = isChecked
        }
        // Defaults to true, so the switch starts on until the user turns it off.
        var enableHotUpdate by BooleanPreference(
            "react_debug_info",
            "rn_hot_update_enable",
            true
        )
        binding.switchOne.isChecked = enableHotUpdate
        binding.switchOne.setOnCheckedChangeListener { _, isChecked ->
            enableHotUpdate = isChecked
            // Turning hot update back on asks the React service to move to its newest version at
            // once; turning it off only stores the flag.
            if (enableHotUpdate) {
                ServiceLoader.getService(IReactService::class.java)
                    ?.updateToNewestVersion()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        private const val TAG = "DriverDebugActivity"

        /**
         * Held in the companion so every instance reads and writes the same stored value; kept as
         * a string with default "false" and compared as text.
         */
        var enableTransifyDebug by PrefDelegate(
            "DataStoreKV_global",
            "transifyMode",
            "false"
        )
    }
}
