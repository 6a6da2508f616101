/*
 * Shows a dialog for choosing WorkManager constraints and timings, and hands the resulting
 * WorkSpec to a listener when the dialog closes. Spinner selections are matched against constraint
 * enum names. Text fields held in a BenefitInfo supply seconds, which are raised to minimums and
 * converted to milliseconds. The isEnabled flag on that BenefitInfo, flipped by toggleEnabled,
 * decides at dismissal whether the listener gets a built WorkSpec or null. onCreate must run
 * first, because buildWorkRequest reads the binding it creates.
 */
package app.workmanager.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import androidx.databinding.DataBindingUtil
import app.databinding.FormBinding
import com.dalveren.android.download.service.wm.ConstraintConfig
import com.dalveren.android.download.service.wm.WorkSpec
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlin.math.max

class WorkManagerConfigDialog(ctx: Context) : Dialog(ctx) {

    private var listener: WorkSpecListener? = null
    /**
     * Bound to the layout as item; its string fields and isEnabled flag hold the dialog's state.
     */
    private val workManagerEnabled = BenefitInfo()
    /**
     * Floors in seconds for the three timing fields; the period floor is 900 seconds.
     */
    private val minPeriodSeconds = 15 * 60L
    private val minFlexSeconds = 10L
    private val minBackoffSeconds = 5L

    private lateinit var binding: FormBinding

    /**
     * Reads the current form into a WorkSpec. A timing field that is null or not a whole number
     * uses its floor, and a parsed value below the floor is raised to it. For example, a period of
     * "5" gives max(5, 900) = 900 seconds, sent as 900000 ms, while "1200" gives 1200000 ms. The
     * period field feeds setRetryIntervalMs, the flex field feeds setRepeatIntervalMs and the
     * backoff field feeds setInitialDelayMs.
     */
    fun buildWorkRequest(): WorkSpec {
        // Each selection is compared with enum constant names, so an item that matches none of
        // them, including a null selection, falls back to NOT_REQUIRED.
        val network: Any? = binding.districtSpinner.selectedItem
        val battery: Any? = binding.typeSpinner.selectedItem
        val charging: Any? = binding.regionSpinner.selectedItem
        val storage: Any? = binding.timeSpinner.selectedItem
        val deviceIdle: Any? = binding.citySpinner.selectedItem
        val constraintConfig = ConstraintConfig.Builder()
                .setNetwork(
                        when {
                            network == ConstraintConfig.Network.NOT_REQUIRED.name -> ConstraintConfig.Network.NOT_REQUIRED
                            network == ConstraintConfig.Network.CONNECTED.name -> ConstraintConfig.Network.CONNECTED
                            network == ConstraintConfig.Network.UN_METERED.name -> ConstraintConfig.Network.UN_METERED
                            network == ConstraintConfig.Network.NOT_ROAMING.name -> ConstraintConfig.Network.NOT_ROAMING
                            network == ConstraintConfig.Network.METERED.name -> ConstraintConfig.Network.METERED
                            else -> ConstraintConfig.Network.NOT_REQUIRED
                        }
                )
                .setBattery(
                        when {
                            battery == ConstraintConfig.Battery.NOT_REQUIRED.name -> ConstraintConfig.Battery.NOT_REQUIRED
                            battery == ConstraintConfig.Battery.NOT_LOW.name -> ConstraintConfig.Battery.NOT_LOW
                            else -> ConstraintConfig.Battery.NOT_REQUIRED
                        }
                )
                .setCharging(
                        when {
                            charging == ConstraintConfig.Charging.NOT_REQUIRED.name -> ConstraintConfig.Charging.NOT_REQUIRED
                            charging == ConstraintConfig.Charging.CHARGING.name -> ConstraintConfig.Charging.CHARGING
                            else -> ConstraintConfig.Charging.NOT_REQUIRED
                        }
                )
                .setStorage(
                        when {
                            storage == ConstraintConfig.Storage.NOT_REQUIRED.name -> ConstraintConfig.Storage.NOT_REQUIRED
                            storage == ConstraintConfig.Storage.NOT_LOW.name -> ConstraintConfig.Storage.NOT_LOW
                            else -> ConstraintConfig.Storage.NOT_REQUIRED
                        }
                )
                .setDeviceIdle(
                        when {
                            deviceIdle == ConstraintConfig.DeviceIdle.NOT_REQUIRED.name -> ConstraintConfig.DeviceIdle.NOT_REQUIRED
                            deviceIdle == ConstraintConfig.DeviceIdle.DEVICE_IDLE.name -> ConstraintConfig.DeviceIdle.DEVICE_IDLE
                            else -> ConstraintConfig.DeviceIdle.NOT_REQUIRED
                        }
                )
                .build()

        // Entered values are in seconds and never go below the defaults
        return WorkSpec.Builder()
                .setConstraints(constraintConfig)
                .setRetryIntervalMs(
                        max((workManagerEnabled.minPeriodSeconds?.toLongOrNull()
                                ?: minPeriodSeconds), minPeriodSeconds) * 1000
                )
                .setRepeatIntervalMs(
                        max((workManagerEnabled.minFlexSeconds?.toLongOrNull()
                                ?: minFlexSeconds), minFlexSeconds) * 1000
                )
                .setInitialDelayMs(
                        max((workManagerEnabled.minBackoffSeconds?.toLongOrNull()
                                ?: minBackoffSeconds), minBackoffSeconds) * 1000
                )
                .build()
    }

    /**
     * The cancel button's label is rewritten from the new state on every toggle.
     */
    fun toggleEnabled() {
        workManagerEnabled.isEnabled = !workManagerEnabled.isEnabled
        binding.cancelButton.text = if (workManagerEnabled.isEnabled) "Enable Work Manager" else "Disable Work Manager"
    }

    override fun dismiss() {
        super.dismiss()
        // The dialog is dismissed first and the listener is told afterwards; with no listener set,
        // nothing is built. A disabled state reports null, while an enabled one builds the
        // WorkSpec, shows it in a toast and passes it on.
        listener?.let { crashHookListener ->
            if (!workManagerEnabled.isEnabled) {
                crashHookListener.onWorkSpecChanged(null)
            } else {
                val workSpec = buildWorkRequest()
                ToastUtil.showToast(context, workSpec.toString(), 1)

                crashHookListener.onWorkSpecChanged(workSpec)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a window the method returns before inflating, which leaves binding unset.
        val window = window ?: return
        // The title feature is removed before setContentView below, and Android requires window
        // features to be requested in that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val r = Rect()
        val contentView = window.decorView
        contentView.getWindowVisibleDisplayFrame(r)
        val lp = window.attributes
        // The dialog takes 90% of the visible display frame in each direction; for example, a
        // 1080x2000 frame gives 972x1800.
        lp.width = (r.width() * 0.9f).toInt()
        lp.height = (r.height() * 0.9f).toInt()
        window.attributes = lp
        val inflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(inflater, R.layout.workmanager_config_dialog_layout, null, false)
        setContentView(binding.root)
        binding.item = workManagerEnabled
        // Exposes this dialog to the layout as detail, alongside the BenefitInfo state.
        binding.detail = this
    }

    /**
     * Goes through dismiss so the listener is notified the same way as on any other close.
     */
    fun close() {
        dismiss()
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setListener(listener: WorkSpecListener): WorkManagerConfigDialog {
        this.listener = listener
        return this
    }
}
