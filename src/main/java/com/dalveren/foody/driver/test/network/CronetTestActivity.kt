/*
 * Builds a network debug screen that shows whether Cronet and HttpDNS are up, prints the HttpDNS
 * cache and server configs, and lets a tester pick a Cronet mode and toggle logging flags.
 * onCreate inflates the binding, fills the status fields and then wires each widget to a handler
 * in the companion object. Each handler takes the activity as a parameter and writes the choice
 * into a preference in the CRONET_TEST_CONFIG file. Stored HttpDNS strings pass through
 * decodeConfig before being pretty-printed as JSON. The mode, HttpDNS and debug-log handlers show
 * a toast saying a restart is needed.
 */
package com.dalveren.foody.driver.test.network

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.Toast
import app.AppContextHolder
import app.base2.BaseActivity2
import app.config4.ConfigHolder
import app.databinding.TestDnsOptBinding
import app.httpdns2.HttpDnsManager
import app.servicelocator.ServiceLoader as ServiceLocator
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.android.safemode.ProcessKiller
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.base.gson.safelyToJsonObj
import com.dalveren.apm.base.gson.toPrintJson
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import dispatcher.AppDispatchers
import preference.BooleanPreference
import preference.PreferenceDelegate
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.experimental.xor

class CronetTestActivity : BaseActivity2() {

    /**
     * MMKV store opened in multi-process mode, so dumpConfigs can read entries that another
     * process writes to the same ID.
     */
    private val httpDnsKv = MMKV.mmkvWithID("HttpDNS", MMKV.MULTI_PROCESS_MODE)

    /**
     * Looked up once on first access and may be null; when it is, onCreate shows Cronet as OFF and
     * prints an empty object for the cronet configs.
     */
    private val cronetService: ICronetService? by fastLazy {
        ServiceLocator.getService(ICronetService::class.java)
    }

    // XOR key of the configs stored by the HttpDNS SDK
    private val xorKey: ByteArray = byteArrayOf(0x00, 0x00, 0x00, 0x00)

    /**
     * Reverses the stored encoding. The string is Base64-decoded, each byte is XORed with the key
     * byte at index i % key length, and the result is read as UTF-8. With a four-byte key, byte 5
     * uses key byte 1. Any failure, such as input that is not Base64, returns the input unchanged
     * rather than throwing.
     */
    private fun decodeConfig(config: String): String {
        return try {
            val bytes = Base64.decode(config, Base64.DEFAULT)
            for (i in bytes.indices) {
                bytes[i] = bytes[i].xor(xorKey[i % xorKey.size])
            }
            String(bytes, Charsets.UTF_8)
        } catch (t: Throwable) {
            config
        }
    }

    companion object {
        /**
         * Holds the Cronet mode as an Int from 0 to 3, as produced by modeFromId, and defaults to
         * 0.
         */
        private val cronetModeConfig: PreferenceDelegate<Int> = PreferenceDelegate(
            fileName = "CRONET_TEST_CONFIG",
            key = "CRONET_TEST_MODE",
            defaultValue = 0
        )
        var cronetTestConfig: Int by cronetModeConfig

        private val httpDnsEnableConfig: BooleanPreference = BooleanPreference(
            fileName = "CRONET_TEST_CONFIG",
            key = "HTTPDNS_ENABLE",
            default = false
        )
        var httpDNSTestConfig: Boolean by httpDnsEnableConfig

        private val debugLogEnabledConfig: BooleanPreference = BooleanPreference(
            fileName = "CRONET_TEST_CONFIG",
            key = "DEBUG_LOG_ENABLE",
            default = false
        )
        var openDebugLogs: Boolean by debugLogEnabledConfig

        private val debugHttpLogsConfig: BooleanPreference = BooleanPreference(
            fileName = "CRONET_TEST_CONFIG",
            key = "DEBUG_HTTP_LOGS",
            default = false
        )
        var openHttpLogs: Boolean by debugHttpLogsConfig
        /**
         * Reads the preferences of the HttpDNS SDK; loadServerConfig falls back to an empty string
         * when this is null.
         */
        private val httpDnsPrefs: SharedPreferences? by fastLazy {
            AppContextHolder.getContext()
            SafelySpManager.getSafelySp("httpdns_sdk_pref", Context.MODE_PRIVATE)
        }

        /** 触发拉取server端最新配置 */
        fun onRefreshServerClick(activity: CronetTestActivity, v: View) {
            HttpDnsManager.instance().refreshConfig(true)
            ToastUtil.makeToast(
                activity,
                "Refreshing DNS server configs..",
                Toast.LENGTH_SHORT
            ).show()
            // Waits two seconds on the main dispatcher before re-reading the prefs, so the text
            // shows whatever the refresh has saved by then.
            GlobalScope.launch(AppDispatchers.main()) {
                delay(2000L)
                activity.binding.dnsServerConfigs.text = activity.loadServerConfig()
            }
        }

        fun onClearCacheClick(activity: CronetTestActivity, v: View) {
            ToastUtil.makeToast(
                activity,
                "Refreshing dns resolving caches",
                Toast.LENGTH_SHORT
            ).show()
            // Only re-reads and re-renders the MMKV entries through dumpConfigs; nothing here
            // clears them.
            activity.binding.dnsCacheConfigs.text = activity.dumpConfigs()
        }

        fun onDnsModeChanged(activity: CronetTestActivity, group: RadioGroup, resId: Int) {
            val cronetMode = activity.modeFromId(resId)
            ToastUtil.makeToast(
                activity,
                "Restart to take effect",
                Toast.LENGTH_SHORT
            ).show()
            // The mode is stored only; nothing on this screen applies it to the running stack.
            cronetTestConfig = cronetMode
        }

        fun onHttpDnsChanged(activity: CronetTestActivity, v: CompoundButton, isOn: Boolean) {
            httpDNSTestConfig = isOn
            ToastUtil.makeToast(
                activity,
                "Restart to take effect",
                Toast.LENGTH_SHORT
            ).show()
        }

        fun onDebugLogChanged(activity: CronetTestActivity, v: CompoundButton, isOn: Boolean) {
            openDebugLogs = isOn
            ToastUtil.makeToast(
                activity,
                "Restart to take effect",
                Toast.LENGTH_SHORT
            ).show()
        }

        fun onOpenHttpLogsClick(activity: CronetTestActivity, v: View) {
            activity.startActivity(Intent(activity, HttpDebugLogsActivity::class.java))
        }

        /**
         * Unlike the other switches, this one shows no restart toast.
         */
        fun onDebugHttpLogsChanged(v: CompoundButton, isOn: Boolean) {
            openHttpLogs = isOn
        }

        /**
         * Bound to the restart button in onCreate.
         */
        fun onSafeModeClick(v: View) {
            ProcessKiller.instance.kill()
        }
    }

    /**
     * Maps the checked radio button to the stored mode: debug-close gives 0, force-close 1,
     * Cronet-only 2, Cronet with H3 3. Any other id, including the -1 that RadioGroup reports when
     * the selection is cleared, falls back to 0.
     */
    private fun modeFromId(resId: Int): Int {
        val mode = when (resId) {
            binding.cronetDebugCloseRadio.id -> {
                0
            }

            binding.forceCloseCronetRadio.id -> {
                1
            }

            binding.cronetOnlyRadio.id -> {
                2
            }


            binding.cronetAndH3Radio.id -> {
                3
            }

            else -> {
                //error
                0
            }
        }
        return mode
    }

    private lateinit var binding: TestDnsOptBinding

    /**
     * Builds one JSON object keyed by every MMKV key, with each value decoded and parsed as JSON.
     * A null key list yields an empty object.
     */
    private fun dumpConfigs(): String {
        val parent = JsonObject()
        val keys = httpDnsKv.allKeys()
        keys?.forEach {
            // A missing value reads as the default and still goes through decodeConfig.
            val configInfoString = httpDnsKv.getString(it, "")?.let { decodeConfig(it) }
            val configInfoJson = configInfoString?.safelyToJsonObj()
            parent.add(it, configInfoJson)
        }
        return parent.toPrintJson()
    }

    /**
     * Checks the radio button that matches the stored mode; a stored value outside 0 to 3 leaves
     * none checked.
     */
    private fun checkCurrentMode() {
        when (cronetTestConfig) {
            0 -> {
                binding.cronetDebugCloseRadio.isChecked = true
            }

            1 -> {
                binding.forceCloseCronetRadio.isChecked = true
            }

            2 -> {
                binding.cronetOnlyRadio.isChecked = true
            }

            3 -> {
                binding.cronetAndH3Radio.isChecked = true
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutInflater = LayoutInflater.from(this)
        binding = TestDnsOptBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Status labels read ON in green and OFF in red; a null service counts as OFF.
        binding.cronetStatusValue.text = if (cronetService?.cronetInited() == true) "ON" else "OFF"
        binding.cronetStatusValue.setTextColor(
            if (cronetService?.cronetInited() == true) resources.getColor(R.color.green) else resources.getColor(
                R.color.red
            )
        )
        binding.httpDnsMode.text = if (HttpDnsManager.instance().isAvailable()) "ON" else "OFF"
        binding.httpDnsMode.setTextColor(
            if (HttpDnsManager.instance().isAvailable()) resources.getColor(R.color.green) else resources.getColor(
                R.color.red
            )
        )
        val cronetConfigs = cronetService?.getCurrentCronetConfigs()
        // Combines the HttpDNS grayscale flag from the config manager with the Cronet configs;
        // when the service is missing or its configs don't convert, the cronet value is an empty
        // object.
        binding.driverRemoteConfigs.text = JsonObject().apply {
            val httpdnsConf = ConfigHolder.getConfigManager().config
            addProperty("httpdns_grayscale", httpdnsConf.httpDNSGrayscale)
            add("cronet", cronetConfigs?.safelyToJsonObj() ?: JsonObject())
        }.toPrintJson()
        binding.dnsCacheConfigs.text = dumpConfigs()
        binding.dnsServerConfigs.text = loadServerConfig()
        val self = this
        binding.btnRefreshDnsConfig.setOnClickListener { v ->
            onRefreshServerClick(
                self,
                v
            )
        }
        binding.toHttpLogViewButton.setOnClickListener {
            onOpenHttpLogsClick(self, it)
        }
        binding.btnRefreshDnsCache.setOnClickListener { v ->
            onClearCacheClick(
                self,
                v
            )
        }
        // Runs before the listener is attached, so restoring the saved mode does not call
        // onDnsModeChanged and show a spurious restart toast.
        checkCurrentMode()
        binding.cronetTestModeGroup.setOnCheckedChangeListener { v, resId ->
            onDnsModeChanged(
                self,
                v,
                resId
            )
        }
        // Each switch gets its stored state before its listener is set, for the same reason as the
        // radio group above.
        binding.forceDnsOnSwitch.also {
            it.isChecked = httpDNSTestConfig
        }.setOnCheckedChangeListener { v, isOn ->
            onHttpDnsChanged(
                self,
                v,
                isOn
            )
        }
        binding.openCronetLogSwitch.also {
            it.isChecked = openDebugLogs
        }.setOnCheckedChangeListener { v, isOn ->
            onDebugLogChanged(
                self,
                v,
                isOn
            )
        }
        binding.openHttpRequestLogsSwitch.also {
            it.isChecked = openHttpLogs
        }.setOnCheckedChangeListener { v, isOn ->
            onDebugHttpLogsChanged(
                v,
                isOn
            )
        }
        binding.restartButton.setOnClickListener { v ->
            onSafeModeClick(v)
        }
    }

    /**
     * Reads the server_config_v2 entry, decodes it and pretty-prints it. The result is an empty
     * string when the prefs are unavailable or any step returns null.
     */
    private fun loadServerConfig(): String {
        return httpDnsPrefs?.getString("server_config_v2", "")
            ?.let { decodeConfig(it) }
            ?.safelyToJsonObj()?.toPrintJson() ?: ""
    }
}
