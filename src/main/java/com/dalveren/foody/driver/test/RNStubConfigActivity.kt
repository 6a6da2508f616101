/*
 * Lets a tester turn stub debugging on or off, look at two stored JSON configs and refresh both
 * from a debug HTTP host. The switch state and both config texts live in store objects that the
 * private getters and setters reach through delegated properties. The fetch button starts a
 * coroutine on the IO dispatcher that downloads native-config.json and then
 * drawer-config-android.json in turn. Each text is saved and a toast is shown on the main
 * dispatcher before the preview is rebuilt.
 */
package com.dalveren.foody.driver.test

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.widgets.ToastUtil
import cr.AppDispatchers
import app.common.LazyFactory
import app.databinding.ActivityRnStubConfigBinding
import ik.BooleanPreference
import ik.PrefDelegate
import java.io.BufferedInputStream
import app.servicelocator.ServiceLoader
import kotlin.io.readText
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.AppContextHolder

class RNStubConfigActivity : AppCompatActivity() {

    lateinit var binding: ActivityRnStubConfigBinding
    /**
     * Backs the switch under key "enable_stub_debug" in the "global" store, and reads false until
     * something is written.
     */
    private val debugEnableStore = BooleanPreference("global", "enable_stub_debug", false)
    /**
     * Holds the last fetched native-config.json text, read as "N/A" until a fetch stores one.
     */
    private val stubDebugConfigStore = PrefDelegate("global", "exclusivePages", "N/A")
    private val drawerConfigStore = PrefDelegate("global", "drawerConfig", "N/A")

    /**
     * May be null, and then every doGet below yields null and is handled as a failed fetch.
     */
    private val networkService = ServiceLoader.getService(INetworkService::class.java)
    private var mRNConfigDebugEnable by debugEnableStore
    private var mRNStubDebugConfig by stubDebugConfigStore
    private var mDrawerConfig by drawerConfigStore
    @get:JvmName("preferencesLazy") // its getter would clash with getPreferences() below
    private val preferences by LazyFactory.create {
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.accessor.getAppContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRnStubConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The switch starts from the stored flag, and each toggle writes straight back through
        // setDebugEnable.
        binding.debugSwitch.isChecked = getDebugEnable()
        binding.debugSwitch.setOnCheckedChangeListener { _, isChecked ->
            setDebugEnable(isChecked)
        }

        binding.configPreview.text = buildConfigPreview(getStubDebugConfig(), getDrawerConfig())

        // The host is read once here and captured by the click handler, so a later change to
        // "debug_http_host" needs the activity recreated.
        val host = getPreferences().getString("debug_http_host", "N/A")
        binding.hostText.text = host

        binding.fetchButton.setOnClickListener {
            ToastUtil.showToast(this, "fetching...", 0)
            GlobalScope.launch(AppDispatchers.io()) {
                var remoteStubText = "N/A"
                val nativeCallResponse =
                    networkService?.doGet("http://$host/assets/strings/i18n/native-config.json")
                // A null response shows a toast and ends the coroutine, so the drawer request
                // never runs and the preview keeps its old text.
                if (nativeCallResponse == null) {
                    withContext(AppDispatchers.main()) {
                        ToastUtil.showToast(this@RNStubConfigActivity, "拉取native-config.json 失败", 0)
                    }
                    return@launch
                } else {
                    // If the body is null this block is skipped, the stored config stays untouched
                    // and remoteStubText stays "N/A" for the preview.
                    nativeCallResponse.body?.byteStream()?.safelyUse {
                        BufferedInputStream(it).safelyUse { buffered ->
                            remoteStubText = buffered.reader().readText()
                            withContext(AppDispatchers.main()) {
                                ToastUtil.showToast(this@RNStubConfigActivity, "拉取native-config.json成功", 0)
                                // Storing happens on the main dispatcher together with the success
                                // toast, so the text is saved before the second request starts.
                                setStubDebugConfig(remoteStubText)
                            }
                        }
                    }
                }

                var drawerConfig = "N/A"
                val drawerCallResponse =
                    networkService?.doGet("http://$host/assets/strings/i18n/drawer-config-android.json")
                if (drawerCallResponse == null) {
                    withContext(AppDispatchers.main()) {
                        ToastUtil.showToast(this@RNStubConfigActivity, "拉取drawer-config.json失败", 0)
                    }
                    return@launch
                } else {
                    drawerCallResponse.body?.byteStream()?.safelyUse {
                        BufferedInputStream(it).safelyUse { buffered ->
                            drawerConfig = buffered.reader().readText()
                            withContext(AppDispatchers.main()) {
                                ToastUtil.showToast(this@RNStubConfigActivity, "拉取drawer-config.json成功", 0)
                                setDrawerConfig(drawerConfig)
                            }
                        }
                    }
                }

                // The preview shows the texts from this fetch, so a config whose body was null
                // shows "N/A" even when an older value is still stored.
                withContext(AppDispatchers.main()) {
                    binding.configPreview.text = buildConfigPreview(remoteStubText, drawerConfig)
                }
            }
        }
    }

    /**
     * For stub "{a}" and drawer "{b}" this gives "native-config.json:\n\n
     * {a}\n----------\ndrawer-config-android.json:\n\n{b}", where only the stub text gets a
     * leading space.
     */
    private fun buildConfigPreview(stubConfig: String, drawerConfig: String): String {
        return "native-config.json:\n\n $stubConfig" +
            "\n----------\ndrawer-config-android.json:\n\n$drawerConfig"
    }

    private fun getDrawerConfig(): String {
        return mDrawerConfig
    }

    private fun getDebugEnable(): Boolean {
        return mRNConfigDebugEnable
    }

    private fun getPreferences(): SharedPreferences {
        return preferences
    }

    private fun getStubDebugConfig(): String {
        return mRNStubDebugConfig
    }

    /**
     * This setter and the ones below write through the delegated properties, so each value goes to
     * its store object and is not kept in the activity.
     */
    private fun setDrawerConfig(drawerConfig: String) {
        mDrawerConfig = drawerConfig
    }

    private fun setDebugEnable(enableDebug: Boolean) {
        mRNConfigDebugEnable = enableDebug
    }

    private fun setStubDebugConfig(stubConfig: String) {
        mRNStubDebugConfig = stubConfig
    }
}
