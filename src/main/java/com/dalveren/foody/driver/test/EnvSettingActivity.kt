/*
 * Provides a debug screen for switching the app's server region and environment, a mock server, an
 * SSL pinning flag, and a PFB branch cookie. Everything is wired up in onCreate. The spinners only
 * write GlobalConfig and refresh the shown URL; the apply buttons make the change take effect by
 * reconnecting or logging out and then calling ProcessKiller after a delay. The branch value is
 * shared between LoginConfig2.SpBranchConfig, the on-screen text and an _SPC_PFB cookie on every
 * host in GlobalConfig.hostList, and each branch path updates them together.
 */
package com.dalveren.foody.driver.test

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import app.base2.BaseActivity2
import app.broadcast.LogBroadcaster
import app.login.callbacks.LoginConfig2
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.safemode.ProcessKiller
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.test.pfbsearch.PFBSearchActivity
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.foody.push.service.IPushMessageService
import common.setGone
import app.databinding.DevSettingBinding
import dispatch.AppDispatchers
import java.net.InetAddress
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.LoginServiceHelper
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig

@Route(path = "/driver/debug/env")
class EnvSettingActivity : BaseActivity2() {

    companion object {
        private const val TAG = "EnvSettingActivity"
        private val DRIVER_API_PATH =
            "${GlobalConfig.baseUrl}api/driver"
        /**
         * Key of the string extra that the PFB search page puts on its result intent, read in
         * onActivityResult.
         */
        const val PFB_NAME = "PFB_NAME"
        /**
         * Passed to startActivityForResult by the branch button and matched in onActivityResult to
         * recognise the search page's result.
         */
        private const val REQUEST_CODE_PFB_SEARCH = 0xEC
    }

    lateinit var binding: DevSettingBinding

    /**
     * Stores the branch in SpBranchConfig and appends an _SPC_PFB entry to the cookie list of
     * every configured host, writing the list back per host. A null branch becomes an empty value,
     * for example "_SPC_PFB=". If no INetworkService is registered, nothing changes, not even the
     * stored branch.
     */
    private fun setPFBBranchCookie(pfbBranch: String?) {
        val networkService = ServiceLoader.getService(INetworkService::class.java) ?: return
        LoginConfig2.SpBranchConfig.instance.spBranch = pfbBranch ?: ""
        GlobalConfig.hostList.forEach { host ->
            val tmp = networkService.getCookieString(host).toMutableList()
            tmp.add("_SPC_PFB=" + (pfbBranch ?: ""))
            networkService.setCookieString(host, tmp)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or failed results are ignored, so the shown branch and the cookies stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_PFB_SEARCH -> {
                    // A missing intent or extra is treated the same as an empty branch.
                    var pfbName = data?.getStringExtra(PFB_NAME) ?: ""
                    // the search page returns this marker to clear the branch
                    if (pfbName == "KEY_CLEAR_PFB") pfbName = ""
                    LoginConfig2.SpBranchConfig.instance.spBranch = pfbName
                    binding.pfbBranchText.text = pfbName
                    setPFBBranchCookie(pfbName)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DevSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val baseUrl = GlobalConfig.baseUrl
        binding.serverInfoText.text = "current url:\n$baseUrl"

        // The DNS lookup is blocking, so it runs on the io dispatcher. Only the finished text is
        // posted to the main dispatcher, because views may only be touched there. Any failure,
        // including an unresolvable host, is shown as the exception text instead of addresses.
        GlobalScope.launch(AppDispatchers.io) {
            val dnsText = StringBuilder("dns:")
            try {
                val host = Uri.parse(GlobalConfig.baseUrl).host
                InetAddress.getAllByName(host).iterator().forEach {
                    dnsText.append("\n${it}")
                }
            } catch (e: Exception) {
                dnsText.append("\n${e}")
            }
            GlobalScope.launch(AppDispatchers.main) {
                binding.dnsInfoText.text = dnsText.toString()
            }
        }
        binding.pfbBranchText.text = LoginConfig2.SpBranchConfig.instance.spBranch

        // Preselects the spinner entry equal to the current region. If no entry matches, the
        // spinner keeps its default position.
        val locations = resources.getStringArray(R.array.location)
        for (loc in locations) {
            if (loc == GlobalConfig.regionDomain) {
                binding.locationSpinner.setSelection(locations.indexOf(loc))
                break
            }
        }
        binding.locationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val globalConfig = GlobalConfig
                // A selection equal to the current value is a no-op. This includes the one the
                // spinner reports for the preselected item, so opening the screen changes nothing.
                if (globalConfig.regionDomain == locations[position]) {
                    return
                }
                val country = locations[position]
                // Changes only the stored config and the shown URL. Mock is disabled so it cannot
                // be combined with an unapplied region change.
                globalConfig.setCountryInDomain(country)
                val enable = false
                binding.applyMockButton.isEnabled = enable
                val baseUrl = globalConfig.baseUrl
                binding.serverInfoText.text = "current url:\n$baseUrl"
                ToastUtil.showToast(
                    this@EnvSettingActivity,
                    "已修改, 请点击<应用环境>后生效",
                    Toast.LENGTH_SHORT
                )
            }
        }

        val envs = resources.getStringArray(R.array.env)
        for (env in envs) {
            if (env == GlobalConfig.urlEnv) {
                binding.envSpinner.setSelection(envs.indexOf(env))
                break
            }
        }

        binding.envSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                val globalConfig = GlobalConfig
                // Same no-op guard as the region spinner, so the initial callback does not reset
                // anything.
                if (globalConfig.urlEnv == envs[position]) return
                val env = envs[position]
                globalConfig.setEnv(env)

                // The branch button is only hidden here, never shown again on this screen, so
                // switching away from live keeps it hidden until the activity is recreated.
                val isLive = globalConfig.urlEnv == "live"
                if (isLive) {
                    // 线上环境不能设置分公司
                    binding.setPfbBranchButton.setGone()
                }

                val enable = false
                binding.applyMockButton.isEnabled = enable
                val baseUrl = globalConfig.baseUrl
                binding.serverInfoText.text = "current url:\n$baseUrl"
                ToastUtil.showToast(
                    this@EnvSettingActivity,
                    "已修改, 请点击<应用环境>后生效",
                    Toast.LENGTH_SHORT
                )
            }
        }

        // Points push at the new comet URL and log upload at the new support URL. It then logs out
        // and resets the mock login driver id to -1 before ProcessKiller is called one second
        // later. The logged baseUrl is the value captured when the screen opened, not the newly
        // selected one.
        binding.applyEnvButton.setOnClickListener {
            ServiceLoader.getService(IPushMessageService::class.java)
                ?.reconnect(GlobalConfig.cometUrl)
            LogBroadcaster.sendLogUpdateUrl(GlobalConfig.foodSupportUrl)
            LoginRepository.logout(null)
            LoginConfig2.instance.saveLatestMockLoginDriverId(-1L)
            LoggerFacade.debug(TAG) {
                "url is $baseUrl"
            }
            ToastUtil.showToast(this@EnvSettingActivity, "1秒后自动退出程序", Toast.LENGTH_LONG)
            LoginServiceHelper.forceLogout()
            GlobalScope.launch {
                delay(1000)
                ProcessKiller.instance.kill()
            }
        }

        binding.applyMockButton.setOnClickListener {
            // Does nothing when the base URL already equals the mock address. Otherwise it
            // disables the apply-environment button, stores the mock URL and calls ProcessKiller
            // after three seconds.
            if ("https://food-dev.test.example/yapi/mock/47/" == GlobalConfig.baseUrl) {
                return@setOnClickListener
            }
            binding.applyEnvButton.isEnabled = false
            GlobalConfig.mockUrl = "https://food-dev.test.example/yapi/mock/47/"
            ToastUtil.showToast(this@EnvSettingActivity, "3秒后自动退出程序", Toast.LENGTH_LONG)
            GlobalScope.launch {
                delay(3000)
                ProcessKiller.instance.kill()
            }
        }

        // The label shows the action the next tap performs, so it reads "Close" while pinning is
        // on.
        binding.openSslPinningButton.text = if (GlobalConfig.isCertPinnerForTestEnv) "Close SSL Pinning" else "Open SSL Pinning"
        binding.openSslPinningButton.setOnClickListener {
            // Only flips the stored flag; the toast says a restart is needed before it takes
            // effect.
            GlobalConfig.isCertPinnerForTestEnv = !GlobalConfig.isCertPinnerForTestEnv
            ToastUtil.showToast(this@EnvSettingActivity, if (GlobalConfig.isCertPinnerForTestEnv) "已打开SSL Pinning，重启后生效" else "已关闭SSL Pinning, 重启后生效", Toast.LENGTH_SHORT)
        }

        binding.restartAppButton.setOnClickListener {
            ProcessKiller.instance.kill()
        }

        binding.clearGatewayCookieButton.setOnClickListener {
            // After clearCookie, any remaining _SPC_PFB entries are also stripped from each host's
            // list, and the stored and shown branch are reset to empty. If no network service
            // exists, the coroutine returns before touching the branch state.
            GlobalScope.launch(AppDispatchers.main) {
                val networkService = ServiceLoader.getService(INetworkService::class.java) ?: return@launch
                networkService.clearCookie()
                LoginConfig2.SpBranchConfig.instance.spBranch = ""
                binding.pfbBranchText.text = ""
                GlobalConfig.hostList.forEach { host ->
                    val tmp = networkService.getCookieString(host).toMutableList()
                    tmp.removeAll { it.contains("_SPC_PFB=") }
                    networkService.setCookieString(host, tmp)
                }
                ToastUtil.showToast(this@EnvSettingActivity, "clear gateway cookie success", Toast.LENGTH_SHORT)
            }
        }

        binding.setPfbBranchButton.setOnClickListener {
            // The picked branch comes back through onActivityResult under REQUEST_CODE_PFB_SEARCH.
            val intent = Intent(this, PFBSearchActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_PFB_SEARCH)
        }
    }
}
