/*
 * Shows switches for album, camera and overlay permissions and passes each user toggle to the view
 * model. Each handler first flips its switch locally, then sends the new checked state to the view
 * model. onCreate builds the binding and wires the handlers, but if the layout cannot be loaded it
 * logs the error, finishes the screen and stops early. After that, the view model refreshes
 * permission states on every start, receives permission results, and records a view event on every
 * resume.
 */
package com.dalveren.foody.driver.setting

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.base2.BaseActivity2
import common.setDebouncedClickListener
import common.setDebouncedSwitchClickListener
import app.databinding.SystemSettingsBinding
import app.dialog.ClickThrottleListener
import app.compat.AopHelper
import app.language.PermissionSettingsViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R

@Route(path = "/driver/system_settings")
class SystemSettingsActivity : BaseActivity2() {

    /**
     * Handed to the layout as its listener, so a layout click can trigger back navigation.
     */
    inner class BackNavigator {
        fun navigateBack(){
            onBackPressed()
        }
    }

    private val mViewModule: PermissionSettingsViewModel by viewModels()

    private lateinit var binding: SystemSettingsBinding

    @SuppressLint("ClickableViewAccessibility")
    val albumAccessSwitchListener =
        View.OnTouchListener { v, motionEvent ->
            if (motionEvent?.action == MotionEvent.ACTION_UP) {
                binding.firstSwitch.isChecked = !binding.firstSwitch.isChecked
                mViewModule.toggleAlbumPermission(this@SystemSettingsActivity,binding.firstSwitch.isChecked)
            }
            // The listener consumes every touch event, including ACTION_DOWN, so the switch never
            // toggles itself. The flip happens exactly once, on ACTION_UP.
            return@OnTouchListener true
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_system_settings)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            // Returning here matters because binding is still uninitialized, and any later access
            // to the lateinit binding would throw.
            return
        }
        binding.viewModel = mViewModule
        binding.listener = BackNavigator()
        binding.activity = this
        binding.lifecycleOwner = this

        val toolbar = binding.root.findViewById<Toolbar>(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.system_settings))
        // One listener serves both the row and its switch
        val cameraAccessClickListener = ClickThrottleListener(binding.switchAccessCamera, {
            // The switch flips before the call, so the view model gets the requested state. For
            // example, tapping an unchecked switch passes true.
            binding.switchAccessCamera.isChecked = !binding.switchAccessCamera.isChecked
            mViewModule.toggleCameraPermission(this@SystemSettingsActivity,binding.switchAccessCamera.isChecked)
        })
        // The row and its switch share one throttled listener, so a tap on either runs the same
        // flip and request.
        setDebouncedClickListener(binding.accessCamera, cameraAccessClickListener)
        setDebouncedSwitchClickListener(binding.switchAccessCamera, cameraAccessClickListener)
        val overlayAccessClickListener = ClickThrottleListener(binding.switchDisplayOverOtherApps, {
            binding.switchDisplayOverOtherApps.isChecked = !binding.switchDisplayOverOtherApps.isChecked
            mViewModule.toggleOverlayPermission(this@SystemSettingsActivity,binding.switchDisplayOverOtherApps.isChecked)
        })
        setDebouncedClickListener(binding.displayOverOtherApps, overlayAccessClickListener)
        setDebouncedSwitchClickListener(binding.switchDisplayOverOtherApps, overlayAccessClickListener)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results go to the view model, which decides how to update the toggles.
        mViewModule.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        mViewModule.trackToggleEvent(operation = "view")
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, not only the first, so the switches are re-read whenever the
        // screen becomes visible again.
        mViewModule.refreshPermissionStates(this)
    }

}
