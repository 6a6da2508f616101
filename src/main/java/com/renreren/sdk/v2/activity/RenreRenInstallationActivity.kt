/*
 * Shows a screen asking the user to install an app, then detects that the package arrived and lets
 * the user continue to MerchantGatewayActivity. Tapping the next button opens the store listing.
 * On API 26 and above it also polls PackageManager.getChangedPackages every 500 ms through
 * PackageChangeWatcher, which calls onLinkSucceeded once the package appears. On older versions it
 * instead registers PackageChangedReceiver with this activity. Leaving through back returns
 * RESULT_OK with an error code and message chosen from linkSucceeded and resultCode.
 */
package com.renreren.sdk.v2.activity

import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.ChangedPackages
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.renreren.sdk.v2.activity.view.RenreRenActionBar

import java.lang.ref.WeakReference

import ui.base.BaseActivity2

import renreren.launcher.RenreRenLauncher
import renreren.launcher.R
import renreren.sdk.storage.ActivityUtils
import renreren.sdk.storage.RenrerenStorage

import app.compat.AopHelper
import app.media8.LinkingRequest
import app.media8.BaseRequest as SdkInternalRequest

import receiver.PackageChangedReceiver

class RenreRenInstallationActivity :
    BaseActivity2(),
    RenreRenActionBar.ActionBarListener {
    companion object Launcher {
        private const val KEY_REQUEST_DATA = "key_request_data"

        @JvmStatic
        fun <T : Any> start(
            owner: T,
            request: SdkInternalRequest,
        ) {
            // Throws if no Activity can be found for owner.
            val activity = ActivityUtils.findActivity(owner)!!
            val intent = Intent(activity, RenreRenInstallationActivity::class.java)
            intent.putExtra(KEY_REQUEST_DATA, request)
            // Forwarding makes the result set by finishWithResult go to whatever activity the
            // launching activity would have returned its own result to.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            ActivityUtils.startActivityNewTask(owner, intent)
        }
    }

    /**
     * Becomes true only in onLinkSucceeded. It switches both the next-button action and the code
     * written into the result intent.
     */
    private var linkSucceeded = false
    /**
     * The package-change sequence number from which the next poll resumes; PackageChangeWatcher
     * advances it.
     */
    private var lastChangeSerial = 0
    private lateinit var backIv: ImageView
    private lateinit var tvMsg: TextView
    private lateinit var tvHelp: TextView
    private lateinit var btnNextAction: TextView
    private val packageReceiver = PackageChangedReceiver(this)
    /**
     * The code reported when leaving without a successful link. It stays 1 unless onCreate
     * replaces it based on the request's maxLength.
     */
    private var resultCode: Int = 1
    /**
     * Polling callbacks are posted here, and onDestroy and finishWithResult remove all of them.
     */
    private val handler = Handler()
    /**
     * Read on first use; the cast throws if the extra is missing or of another type.
     */
    private val requestData: SdkInternalRequest by lazy {
        intent.getSerializableExtra(KEY_REQUEST_DATA) as SdkInternalRequest
    }

    override fun getLayoutId(): Int = R.layout.renreren_installation

    override fun getStatusBarColorId(): Int = R.color.status_bar

    /**
     * Wires the back arrow, help link and next button, then sets the message and button text for
     * two specific maxLength values. Any other value keeps the layout's defaults.
     */
    override fun initViews() {
        this.backIv = findViewById<ImageView>(R.id.back_iv).apply {
            setOnClickListener { finishWithResult() }
        }
        findViewById<TextView>(R.id.title_iv)
        this.tvMsg = findViewById<TextView>(R.id.tvMsg)
        this.tvHelp = findViewById<TextView>(R.id.tvHelp).apply {
            setOnClickListener {
                InformativeWebViewActivity.launcher.open(
                    activity = this@RenreRenInstallationActivity,
                    url = getHelpUrl(),
                )
            }
        }
        this.btnNextAction = findViewById<TextView>(R.id.btnNextAction).apply {
            setOnClickListener {
                // Once linked, a LinkingRequest gets its url replaced with the stored gateway. The
                // request is passed on to MerchantGatewayActivity and this screen finishes without
                // setting a result.
                if (linkSucceeded) {
                    requestData.apply {
                        if (this is LinkingRequest) {
                            url = RenrerenStorage.getGateway()
                        }
                    }
                    MerchantGatewayActivity.launcher.start(activity = this@RenreRenInstallationActivity, request = requestData)
                    finish()
                    return@setOnClickListener
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=com.beeasy.toppay")
                // Only one detection mechanism is started per tap: polling on API 26 and above,
                // the broadcast receiver below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this@RenreRenInstallationActivity.handler.postDelayed(PackageChangeWatcher(this@RenreRenInstallationActivity), 500L)
                } else {
                    openMarketPage()
                }
                // The button stays disabled until setupStatusBar re-enables it from
                // onLinkSucceeded, which prevents stacking several watchers or registrations.
                disableNextAction()
                startActivity(intent)
            }
        }
        when (requestData.maxLength) {
            4097 -> {
                this.tvMsg.text = getString(R.string.install_msg_primary)
                this.btnNextAction.text = getString(R.string.install_btn_primary)
            }

            4098 -> {
                this.tvMsg.text = getString(R.string.install_msg_secondary)
                this.btnNextAction.text = getString(R.string.install_btn_secondary)
            }

            else -> {
            }
        }
    }

    private fun getHelpUrl(): String = "https://www.renreren.vn/faqs/ung-dung/#lam-the-nao-de-dang-ky-renreren"

    fun setupStatusBar() {
        this.btnNextAction.text = getString(R.string.install_btn_installed)
        this.btnNextAction.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run after super.onCreate and before any result is built. Values other than these
        // two leave resultCode at 1.
        when (requestData.maxLength) {
            4097 -> {
                this.resultCode = 2
            }

            4098 -> {
                this.resultCode = 3
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing queued watchers stops polling from outliving the screen, and unregistering
        // avoids leaking the receiver.
        handler.removeCallbacksAndMessages(null)
        unregisterPackageReceiver()
    }

    private fun openMarketPage() {
        AopHelper.registerReceiverSafely(context = this@RenreRenInstallationActivity, receiver = packageReceiver, filter = PackageChangedReceiver.intentFilter())
    }

    private fun unregisterPackageReceiver() {
        try {
            unregisterReceiver(packageReceiver)
        } catch (ex: IllegalArgumentException) {
            // the receiver was never registered
        }
    }

    /**
     * Re-enables the button with its "installed" text, then marks the link as succeeded so the
     * next tap goes to the gateway.
     */
    fun onLinkSucceeded() {
        setupStatusBar()
        this.linkSucceeded = true
        RenreRenLauncher.findRenreRenApp(this, needFindLinkingGateway = true)
    }

    fun disableNextAction() {
        this.btnNextAction.isEnabled = false
        this.btnNextAction.setTextColor(ContextCompat.getColor(this, R.color.disabled_text))
    }

    private fun buildResultIntent(): Intent {
        val result = Intent()
        // After a successful link, code 5 is reported regardless of resultCode. Otherwise the code
        // fixed in onCreate is used, and the message is looked up for the same code.
        if (linkSucceeded) {
            result.putExtra("com.renreren.KEY.ERROR_CODE", 5)
            result.putExtra("com.renreren.KEY.ERROR_MSG", RenrerenStorage.getStringForCode(5))
        } else {
            result.putExtra("com.renreren.KEY.ERROR_CODE", this.resultCode)
            result.putExtra("com.renreren.KEY.ERROR_MSG", RenrerenStorage.getStringForCode(code = this.resultCode))
        }
        return result
    }

    private fun finishWithResult() {
        // Pending polls are cancelled first so a late onLinkSucceeded cannot run on a finishing
        // activity.
        handler.removeCallbacksAndMessages(null)
        setResult(RESULT_OK, buildResultIntent())
        finish()
    }

    override fun onBackClicked() = finishWithResult()

    override fun onBackPressed() = finishWithResult()

    @TargetApi(Build.VERSION_CODES.O)
    class PackageChangeWatcher(activity: RenreRenInstallationActivity) : Runnable {
        private val activityRef = WeakReference(activity)

        // Queries sequence numbers upward from lastChangeSerial until the platform returns null,
        // and keeps the last non-null result. For example, if lastChangeSerial is 0 and queries at
        // 0, 1 and 2 succeed but 3 returns null, the result from 2 is returned and
        // lastChangeSerial becomes 3.
        fun findChangedPackages(
            activity: RenreRenInstallationActivity?,
            packageManager: PackageManager?,
        ): ChangedPackages? {
            if (activity == null || packageManager == null) return null
            var changeSerial: ChangedPackages? = null
            var nextSerial = activity.lastChangeSerial
            do {
                val serial = packageManager.getChangedPackages(nextSerial)
                if (serial != null) {
                    changeSerial = serial
                    nextSerial++
                } else {
                    // The stored serial only moves forward, and only when at least one query
                    // succeeded.
                    if (nextSerial > activity.lastChangeSerial) {
                        activity.lastChangeSerial = nextSerial
                    }
                    break
                }
            } while (true)
            return changeSerial
        }

        override fun run() {
            val activity = activityRef.get()
            val changedPackages = findChangedPackages(activity, activity?.packageManager)
            // A null result or a null package list counts as not updated.
            val isPackageUpdated = changedPackages?.packageNames?.contains("com.beeasy.toppay") ?: false
            // Polling stops silently once the activity is gone or destroyed, even if the package
            // was found.
            if ((activity == null) || activity.isDestroyed) {
                return
            }
            if (isPackageUpdated) {
                activity.onLinkSucceeded()
            } else {
                // A fresh watcher is posted rather than this one, so each poll re-reads the weak
                // reference.
                activity.handler.postDelayed(PackageChangeWatcher(activity), 500L)
            }
        }

        companion object
    }
}
