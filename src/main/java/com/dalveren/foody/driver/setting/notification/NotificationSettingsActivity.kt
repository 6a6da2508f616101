/*
 * Shows notification settings: three switches that write their state into LiveData fields of
 * NotificationSettingsViewModel, and an app-shortcut button driven by AppShortcutManager. onCreate
 * inflates the data-binding layout, wires the view model and handlers, then initViews installs the
 * shortcut click logic and draws its current state. Enabling the shortcut without overlay
 * permission sets isWaitFloatPermission, switches the shortcut on and opens the permission
 * request. onResume then settles that flow: it turns the shortcut off whenever the permission is
 * missing and redraws the button, so binding must exist before any of these handlers run.
 */
package com.dalveren.foody.driver.setting.notification

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.AppContextHolder
import app.base2.BaseActivity2
import common.setOnDebounceClickedListener
import app.compat.AopHelper.finishActivity
import app.compat.AopHelper.logException
import app.databinding.NotificationSettingsBinding
import app.dialog3.CommonDialog
import app.floating2.AppShortcutManager
import app.log.LoggerFacade
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import notification.settings.NotificationBackHandler
import notification.settings.NotificationSettingsViewModel

/**
 * Registers this screen with ARouter under this path so other modules can open it by route.
 */
@Route(path = "/driver/notification_settings")
class NotificationSettingsActivity : BaseActivity2() {
    companion object {
        private const val TAG = "NotificationSettingsActivity"
    }

    private lateinit var binding: NotificationSettingsBinding

    private val mViewModule: NotificationSettingsViewModel by viewModels()

    // Set while the user has been sent to grant the overlay permission.
    private var isWaitFloatPermission = false

    // Each listener flips its switch on release, pushes the new state to the view model and consumes the touch.
    @SuppressLint("ClickableViewAccessibility")
    val pushNotificationListener = View.OnTouchListener { _, p1 ->
        if (p1.action == MotionEvent.ACTION_UP) {
            binding.switchThree.isChecked = !binding.switchThree.isChecked
            mViewModule.pushNotificationLive.value = binding.switchThree.isChecked
        }
        // Returning true on every event keeps the switch's default touch handling from running, so
        // the checked state changes only through the toggle above.
        true
    }

    @SuppressLint("ClickableViewAccessibility")
    val soundNotificationListener = View.OnTouchListener { _, p1 ->
        if (p1.action == MotionEvent.ACTION_UP) {
            binding.switchOne.isChecked = !binding.switchOne.isChecked
            mViewModule.soundLive.value = binding.switchOne.isChecked
        }
        true
    }

    @SuppressLint("ClickableViewAccessibility")
    val vibrationNotificationListener = View.OnTouchListener { _, p1 ->
        if (p1.action == MotionEvent.ACTION_UP) {
            binding.switchTwo.isChecked = !binding.switchTwo.isChecked
            mViewModule.vibrateLive.value = binding.switchTwo.isChecked
        }
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout cannot be inflated, the error is logged and the activity finishes; the
        // return leaves binding unassigned, so nothing below may run.
        binding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_notification_settings)
        } catch (e: Resources.NotFoundException) {
            logException(e)
            finishActivity(this)
            return
        }

        binding.viewModel = mViewModule
        binding.item = NotificationBackHandler(this)
        binding.handler = this
        // Setting the lifecycle owner lets LiveData-backed expressions in the layout update as the
        // view model's values change.
        binding.lifecycleOwner = this

        //INIT TOOL BAR
        val toolbar = binding.root.findViewById<Toolbar>(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.notification_settings))

        initViews()
    }

    private fun initViews() {
        // The debounced listener guards against repeated taps starting several dialogs or
        // permission requests.
        binding.tvAppShortcutBtn.setOnDebounceClickedListener {
            LoggerFacade.debug(TAG) { "setOnDebounceClickedListener isWaitFloatPermission $isWaitFloatPermission shortCutEnable ${AppShortcutManager.isEnabled()} hasFloatPermission ${AppShortcutManager.hasOverlayPermission()}" }
            val mgr = AppShortcutManager
            mgr.trackClick()
            // This runs on every tap, before the current shortcut state is checked.
            mgr.setConfigEnabled(false)
            // When the shortcut is already on, only the dialog's positive button turns it off and
            // redraws; the negative button just dismisses.
            if (mgr.isEnabled()) {
                CommonDialog.Builder.TitleBuilder()
                    .setTitle(getString(R.string.notification_app_shotcut_off_dialog_content))
                    .setNegativeButton(getString(R.string.no), { dlg, _ ->
                        dlg.dismiss()
                    }, dismissIfClick = true)
                    .setPositiveButton(
                        getString(R.string.yes),
                        { _, _ ->
                            AppShortcutManager.setShortcutEnabled(false)
                            refreshShortcutViews()
                        },
                        dismissIfClick = true
                    )
                    .create(this).show()
            } else {
                // With overlay permission already granted, the shortcut is enabled at once and a
                // success toast is shown.
                if (mgr.hasOverlayPermission()) {
                    mgr.setShortcutEnabled(true)
                    refreshShortcutViews()
                    ToastUtil.showToast(
                        AppContextHolder.getContext(),
                        AppContextHolder.getContext()
                            .getString(R.string.notification_app_shotcut_set_successful),
                        0,
                        icon = ToastUtil.ToastIconType.SUCCESS
                    )
                } else {
                    // Without permission the shortcut is marked enabled before the permission
                    // screen opens; checkAndProcessAppShortCutFlow reverts it on return if
                    // permission is still missing.
                    isWaitFloatPermission = true
                    mgr.setShortcutEnabled(true)
                    mgr.requestOverlayPermission(this)
                }
            }
        }
        // Draws the initial button state; onResume redraws it again afterwards.
        refreshShortcutViews()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on first display and after returning from the overlay permission
        // screen, so tracking and the shortcut check repeat each time.
        mViewModule.trackToggle(operation = "view")
        checkAndProcessAppShortCutFlow()
        AppShortcutManager.trackImpression()
    }

    private fun refreshShortcutViews() {
        LoggerFacade.debug(TAG) { "refreshShortcutViews ${AppShortcutManager.isEnabled()}" }
        // Text colour and label both follow isEnabled, while the badge below follows isConfigured.
        binding.tvAppShortcutBtn.setTextColor(
            resources.getColor(
                if (AppShortcutManager.isEnabled()) {
                    R.color.notification_app_shortcut_active
                } else {
                    R.color.notification_app_shortcut_inactive
                }
            )
        )
        binding.tvAppShortcutBtn.text = if (AppShortcutManager.isEnabled()) {
            getString(R.string.notification_app_shotcut_active)
        } else {
            getString(R.string.notification_app_shotcut_not_set)
        }
        binding.tvAppShortcutNew.visibility =
            if (AppShortcutManager.isConfigured()) View.VISIBLE else View.GONE
    }

    private fun checkAndProcessAppShortCutFlow() {
        // deal with app shortcut flow.
        LoggerFacade.debug(TAG) { "checkAndProcessAppShortCutFlow isWaitFloatPermission $isWaitFloatPermission shortCutEnable ${AppShortcutManager.isEnabled()} hasFloatPermission ${AppShortcutManager.hasOverlayPermission()}" }
        // Clearing the flag first means the success toast appears at most once per permission
        // request.
        if (isWaitFloatPermission) {
            isWaitFloatPermission = false
            if (AppShortcutManager.hasOverlayPermission()) {
                ToastUtil.showToast(
                    AppContextHolder.getContext(),
                    AppContextHolder.getContext()
                        .getString(R.string.notification_app_shotcut_set_successful),
                    0,
                    icon = ToastUtil.ToastIconType.SUCCESS
                );
            }
        }
        if (!AppShortcutManager.hasOverlayPermission()) {
            AppShortcutManager.setShortcutEnabled(false)
        }
        refreshShortcutViews()
    }
}
