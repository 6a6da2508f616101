/*
 * Test activity whose buttons each open one popup, dialog or notification so the app's pop
 * framework and dialog helpers can be tried by hand. onCreate inflates the view binding, sets it
 * as content and then calls init, which registers one PopConfig and attaches every listener. Most
 * buttons build a PopupConfig from a string key plus a parameter object and pass it to
 * ActivityPopLauncher or DialogPopLauncher. Others call AppDialogs, PopActivityHelper or
 * HubSlotSummaryProcessor directly, and a nested TimePickerDialog subclass logs when it is
 * cancelled.
 */
package com.dalveren.foody.driver.test.dorrovik

import android.app.TimePickerDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalveren.android.dorrovik.config.PopConfig
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.push.service.PushSourceType
import com.google.gson.JsonObject
import confirmdialog.ConfirmDialogParams
import app.consent.ui.TosConsentsDialog as TosConsentsDialogFactory
import app.databinding.ActivityTestPopManagerBinding
import app.dialog.AppDialogs
import dispatchers.AppDispatchers
import app.hub.income.HubSlotIncome
import app.hub.income.toSlotIncomePopup
import app.priletia.HubSlotSummaryProcessor
import income.summary.IncomeSummaryFeeDetailInfo
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pop.launch.ActivityPopLauncher
import pop.launch.DialogPopLauncher
import app.log.LoggerFacade
import app.login.callbacks.LoginConfig2
import app.parcel.SimpleParcel
import pop.Pop
import app.dorrovik.PopActivityHelper
import popup2.PopConfigManager
import popup.PopupConfig
import strings.StringResolver
import app.mediapicker.TimeHelper
import dorvilio.TosConsentsDialog
import app.wheeldate.DatePickerData
import app.wheeldate.DateInfo as DatePickerDate

/**
 * Holds no state beyond the binding; every button press builds fresh configs and launcher
 * instances, so repeated taps are independent requests.
 */
class DorroVikTestActivity: AppCompatActivity() {
    /**
     * Assigned in onCreate before init runs; touching it earlier throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    private lateinit var binding: ActivityTestPopManagerBinding

    /**
     * Needs binding to be set, so it is called only at the end of onCreate, after setContentView.
     */
    private fun init() {
        // Hands the config manager a one-element list for the "TestDialog" key before any listener
        // exists, so the entry is in place before any button can be pressed.
        PopConfigManager.updateConfigs(
            arrayListOf(
                PopConfig(
                    "TestDialog", null, false, 10, 0, 20
                )
            )
        )
        // Safe calls mark nullable binding properties, which view binding generates for views
        // missing from some layout variants; for those, the listener is attached only when the
        // view exists.
        binding.btnNoOpPermission?.setOnClickListener {
            showNoOpPermissionDialog()
        }
        binding.btnPermissionStyle2.setOnClickListener {
            showPermissionDialogStyle2()
        }
        binding.btnPermissionStyle1.setOnClickListener {
            showPermissionDialogStyle1()
        }
        binding.btnLongMessagePermission.setOnClickListener {
            showLongMessagePermissionDialog()
        }
        binding.btnIconTitlePermission.setOnClickListener {
            showIconTitlePermissionDialog()
        }
        binding.btnDialogStyle1.setOnClickListener {
            // These five buttons share one method and differ only in the integer passed through as
            // ConfirmDialogParams.type, covering values 0 to 4.
            showPermissionDialogWithStyle(1)
        }
        binding.btnDialogStyle2.setOnClickListener {
            showPermissionDialogWithStyle(2)
        }
        binding.btnDialogStyle0.setOnClickListener {
            showPermissionDialogWithStyle(0)
        }
        binding.btnDialogStyle3.setOnClickListener {
            showPermissionDialogWithStyle(3)
        }
        binding.btnDialogStyle4.setOnClickListener {
            showPermissionDialogWithStyle(4)
        }
        binding.btnPermissionNoCallbacks?.setOnClickListener {
            showPermissionDialogNoCallbacks()
        }
        binding.btnPermissionTestDismiss?.setOnClickListener {
            showPermissionDialogTestDismiss()
        }
        binding.btnLowAndDelayedGps?.setOnClickListener {
            showLowPriorityAndDelayedGps()
        }
        binding.btnGpsAndDelayedLow?.setOnClickListener {
            showGpsAndDelayedLow()
        }
        binding.btnGpsAndDelayedGps?.setOnClickListener {
            showGpsAndDelayedGps()
        }
        binding.btnLowAndDelayedLow?.setOnClickListener {
            showLowPriorityAndDelayedLow()
        }
        binding.btnPermissionShowIfAbsent?.setOnClickListener {
            showPermissionDialogTestDismissAlt()
        }
        binding.btnUpdateDialog?.setOnClickListener {
            // A short press shows the update dialog as non-forced, and a long press shows it
            // forced.
            showUpdateDialog(false);
        }
        binding.btnUpdateDialog?.setOnLongClickListener {
            showUpdateDialog(true)
            // Returning true consumes the long press, so Android does not also deliver a normal
            // click and open the non-forced dialog.
            true
        }
        binding.btnSessionExpiry.setOnClickListener {
            // Each of the five account buttons pairs a message string resource with the matching
            // help URL read from the LoginConfig2 singleton at click time.
            AppDialogs.showAccountNotiException(
                resources.getString(R.string.account_session_expiry),
                LoginConfig2.instance.helpUrlLoginExpire
            )
        }
        binding.btnMultipleDeviceLogin.setOnClickListener {
            AppDialogs.showAccountNotiException(
                resources.getString(R.string.account_multiple_device_login),
                LoginConfig2.instance.helpUrlMultipleLogin
            )
        }
        binding.btnAccountBanned.setOnClickListener {
            AppDialogs.showAccountNotiException(
                resources.getString(R.string.account_banned),
                LoginConfig2.instance.helpUrlLoggedInAccountBanned
            )
        }
        binding.btnAccountDeleted.setOnClickListener {
            AppDialogs.showAccountNotiException(
                resources.getString(R.string.account_deleted),
                LoginConfig2.instance.helpUrlAccountDeleted
            )
        }
        binding.btnAttributeChange.setOnClickListener {
            AppDialogs.showAccountNotiException(
                resources.getString(R.string.account_attribute_change),
                LoginConfig2.instance.helpUrlCredentialChanged
            )
        }
        binding.btnConfirmDialog?.setOnClickListener {
            val popup = PopupConfig(
                "ConfirmDialog",
                buildConfirmDialogParams()
            )
            // Configs shown through ActivityPopLauncher here carry no activity, while the ones
            // sent to DialogPopLauncher pass activity = this.
            ActivityPopLauncher().show(popup)
        }
        binding.btnDatePicker?.setOnClickListener {
            val popup = PopupConfig(
                "DatePickerDialog",
                buildDatePickerData(),
                activity = this
            )
            DialogPopLauncher().show(popup)
        }
        binding.btnTimePicker?.setOnClickListener {
            // currentTimeMillis returns milliseconds and integer division by 1000 drops the
            // remainder, so 1700000000123 becomes 1700000000 seconds before it goes to toCalendar.
            val timestamp = System.currentTimeMillis() / 1000
            val calendar = TimeHelper.instance.toCalendar(timestamp)
            // Only logs the chosen hour and minute; nothing is stored.
            val listener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                LoggerFacade.debug(TAG) { "Select time: $hour:$minute" }
            }
            // Passing false gives a 12-hour view. The initial hour uses HOUR_OF_DAY, so 15:40
            // opens with 15 and 40, shown as 3:40 PM.
            CancellableTimePickerDialog(
                this,
                false,
                listener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)
            ).show()
        }
        binding.btnActionSheet.setOnClickListener {
            // The two items carry itemId 1 and 2, which distinguish them when one is selected.
            val listItem = arrayListOf(
                ActionSheetItem(
                    R.drawable.icon_shop,
                    StringResolver.getString(R.string.chat_call_merchant),
                    itemId = 1
                ),
                ActionSheetItem(
                    R.drawable.icon_user,
                    StringResolver.getString(R.string.chat_call_buyer),
                    itemId = 2
                )
            )
            val actionSheetDialogInfo = ActionSheetDialogInfo(
                items = listItem
            )
            val popup = PopupConfig(
                "ActionSheetDialog",
                actionSheetDialogInfo,
                clickCallback = object : Pop.ClickCallback {
                    override fun onClick(pop: Pop, clickId: Int, eventData: JsonObject?) {

                    }
                }
            )
            ActivityPopLauncher().show(popup)
        }
        binding.btnFeeDetailDelivery.setOnClickListener {
            // The three fee buttons add rows step by step: alpha only, then alpha and beta, then
            // alpha, beta and gamma, each with its own fee value.
            showIncomeSummaryFeeDetail(
                IncomeSummaryFeeDetailInfo(
                    alphaVisible = true,
                    alphaFee = 200000
                )
            )
        }
        binding.btnFeeDetailIncentive.setOnClickListener {
            showIncomeSummaryFeeDetail(
                IncomeSummaryFeeDetailInfo(
                    alphaVisible = true,
                    alphaFee = 200000,
                    betaVisible = true,
                    betaFee = 300000
                )
            )
        }
        binding.btnFeeDetailBonus.setOnClickListener {
            showIncomeSummaryFeeDetail(
                IncomeSummaryFeeDetailInfo(
                    alphaVisible = true,
                    alphaFee = 200000,
                    betaVisible = true,
                    betaFee = 300000,
                    gammaVisible = true,
                    gammaFee = 400000
                )
            )
        }
        // Built once per init and captured by both listeners below, so the click and the long
        // click use the same object and the same buildUniqueKey result.
        val pushData = HubSlotIncome("1", "areaA", "1234567890", "1234567890", "1234567890", 20120101, 36000, 43200, "500000000", "10000000000000000000000000000", "10000000000000000000000000000", "30000000000000000000000000000")
        binding.btnHubSlotSummary.setOnClickListener {
            // The popup id comes from the payload's unique key, and cancelable = false keeps it
            // from being dismissed by cancel actions.
            val config = PopupConfig(
                "PrileTiaSummary",
                pushData.toSlotIncomePopup(),
                popId = pushData.buildUniqueKey(),
                cancelable = false
            )
            ActivityPopLauncher().show(config)
        }
        binding.btnHubSlotSummary.setOnLongClickListener {
            // The long press posts a notification through the processor instead of a popup. It
            // passes the same key and the FoodyOnline source type.
            HubSlotSummaryProcessor.instance.showNotification(pushData, pushData.buildUniqueKey(), PushSourceType.FoodyOnline.type)
            true
        }
        binding.btnTosConsents.setOnClickListener {
            // This uses dorvilio.TosConsentsDialog, a different class from the aliased
            // app.consent.ui factory below. create may return null, and the safe call then shows
            // nothing.
            val tosConsentsDialogBinding = TosConsentsDialog.create(this)
            tosConsentsDialogBinding?.show()
        }
        binding.btnConsentsDialog.setOnClickListener {
            // Same null handling, but through the imported alias TosConsentsDialogFactory.
            val dialog = TosConsentsDialogFactory.create(this)
            dialog?.show()
        }
        binding.btnOrderGuidance.setOnClickListener {
            // showIfAbsent is used instead of show, with an empty SimpleParcel as data and
            // cancelable = false.
            ActivityPopLauncher().showIfAbsent(PopupConfig(
                "CAOrderGuidance", SimpleParcel(), cancelable = false
            ))
        }
    }

    /**
     * Starts from a default-constructed ConfirmDialogParams and sets fields in apply. iconType and
     * type are both 2, and the button labels are literal strings rather than resources.
     */
    private fun buildConfirmDialogParams(): ConfirmDialogParams {
        return ConfirmDialogParams().apply {
            title = "xxxxxxxxx"
            content = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"
            iconType = 2
            positiveText = "确定"
            negativeText = "取消"
            type = 2
        }
    }

    /**
     * The picker range is bounded by two fixed DatePickerDate values, one minimum and one maximum.
     */
    private fun buildDatePickerData(): DatePickerData {
        return DatePickerData(
            minDate = DatePickerDate(2020, 3, 10),
            maxDate = DatePickerDate(2020, 12, 24)
        )
    }

    /**
     * isForce is forwarded unchanged as forceUpdate. The version and the two-line text are fixed
     * literals.
     */
    private fun showUpdateDialog(isForce: Boolean) {
        AppDialogs.showAppUpdateDialog(
            forceUpdate = isForce,
            newVersion = "1.2.3",
            text = "test title\ntest message",
            activity = this
        )
    }

    private fun showNoOpPermissionDialog() {
        // Both callbacks are empty lambdas, so pressing either dialog button triggers no extra
        // work here.
        AppDialogs.showPermissionSecondaryDialog(this, {}, {})
    }

    /**
     * Uses the default iconType with type 1, while the Style2 variant below sets iconType = 1 and
     * type = 2 with the same texts.
     */
    private fun showPermissionDialogStyle1() {
        val config = PopupConfig(
            "PermissionSecondaryDialog",
            ConfirmDialogParams(
                "IconTitle",
                content = StringResolver.getString(R.string.app_reminder_secondary_msg),
                positiveText = StringResolver.getString(R.string.next),
                negativeText = StringResolver.getString(R.string.exit),
                type = 1
            ),
            activity = this
        )
        DialogPopLauncher().show(config)
    }

    private fun showPermissionDialogStyle2() {
        val config = PopupConfig(
            "PermissionSecondaryDialog",
            ConfirmDialogParams(
                "IconTitle",
                iconType = 1,
                content = StringResolver.getString(R.string.app_reminder_secondary_msg),
                positiveText = StringResolver.getString(R.string.next),
                negativeText = StringResolver.getString(R.string.exit),
                type = 2
            ),
            activity = this
        )
        DialogPopLauncher().show(config)
    }

    /**
     * Content is a fixed literal and secondaryText is added; only type changes between the buttons
     * that call this.
     */
    private fun showPermissionDialogWithStyle(style: Int) {
        val config = PopupConfig(
            "PermissionSecondaryDialog",
            ConfirmDialogParams(
                "IconTitle",
                content = "only for test",
                positiveText = StringResolver.getString(R.string.next),
                negativeText = StringResolver.getString(R.string.exit),
                type = style,
                secondaryText = "for"
            ),
            activity = this
        )
        DialogPopLauncher().show(config)
    }

    private fun showLongMessagePermissionDialog() {
        // Appends many short newline-separated lines to the resource message, so the dialog has to
        // handle content much taller than usual.
        val config = PopupConfig(
            "PermissionSecondaryDialog",
            ConfirmDialogParams(
                "IconTitle",
                content = StringResolver.getString(R.string.app_reminder_secondary_msg) + "ha\nha\nha\nha\nha\nha\nha\nha\nha\nha\nha\nha\nha\nha\nha\nha\nha\nha\nha\n",
                positiveText = StringResolver.getString(R.string.next),
                negativeText = StringResolver.getString(R.string.exit),
                type = 1
            ),
            activity = this
        )
        DialogPopLauncher().show(config)
    }

    /**
     * Same layout as Style1 but with long literal button labels instead of string resources.
     */
    private fun showIconTitlePermissionDialog() {
        val config = PopupConfig(
            "PermissionSecondaryDialog",
            ConfirmDialogParams(
                "IconTitle",
                content = StringResolver.getString(R.string.app_reminder_secondary_msg),
                positiveText = "REMIND ME LATER PLEASE",
                negativeText = "NO THANK YOU A LOT",
                type = 1
            ),
            activity = this
        )
        DialogPopLauncher().show(config)
    }

    /**
     * Each of these four methods shows one pop at once on the calling thread, then a second one
     * after 1500 ms from a GlobalScope coroutine on AppDispatchers.io. The second request can
     * therefore arrive while the first is still on screen.
     */
    private fun showLowPriorityAndDelayedLow() {
        PopActivityHelper.showLowPriorityPop()
        GlobalScope.launch ( AppDispatchers.io ) {
            delay(1500)
            PopActivityHelper.showLowPriorityPop()
        }
    }

    private fun showLowPriorityAndDelayedGps() {
        PopActivityHelper.showLowPriorityPop()
        GlobalScope.launch ( AppDispatchers.io ) {
            delay(1500)
            PopActivityHelper.showGpsPop()
        }
    }

    private fun showGpsAndDelayedLow() {
        PopActivityHelper.showGpsPop()
        GlobalScope.launch ( AppDispatchers.io ) {
            delay(1500)
            PopActivityHelper.showLowPriorityPop()
        }
    }

    private fun showGpsAndDelayedGps() {
        PopActivityHelper.showGpsPop()
        GlobalScope.launch ( AppDispatchers.io ) {
            delay(1500)
            PopActivityHelper.showGpsPop()
        }
    }

    /**
     * Reached only through showPermissionDialogTestDismiss; the dismiss callback writes a debug
     * log when the popup goes away.
     */
    private fun showPermissionDialogWithCallbacks() {
        val config = PopupConfig(
            "PermissionSecondaryDialog",
            ConfirmDialogParams(
                iconType = 1,
                content = "This is Test Dialog",
                positiveText = StringResolver.getString(R.string.next),
                negativeText = StringResolver.getString(R.string.exit),
                type = 0
            ),
            dismissCallback = object: Pop.DismissCallback {
                override fun onDismiss(pop: Pop) {
                    LoggerFacade.debug(TAG) { "TestDialog dismiss" }
                }
            },
            activity = this
        )
        DialogPopLauncher().show(config)
    }

    /**
     * Same config as the callbacks variant, but sent through showIfAbsent instead of show.
     */
    private fun showPermissionDialogTestDismissAlt() {
        val config = PopupConfig(
            "PermissionSecondaryDialog",
            ConfirmDialogParams(
                iconType = 1,
                content = "This is Test Dialog",
                positiveText = StringResolver.getString(R.string.next),
                negativeText = StringResolver.getString(R.string.exit),
                type = 0
            ),
            dismissCallback = object: Pop.DismissCallback {
                override fun onDismiss(pop: Pop) {
                    LoggerFacade.debug(TAG) { "TestDialog dismiss" }
                }
            },
            activity = this
        )
        DialogPopLauncher().showIfAbsent(config)
    }

    /**
     * Delegates unchanged, so the TestDismiss button and the callbacks variant show the same
     * dialog.
     */
    private fun showPermissionDialogTestDismiss() {
        showPermissionDialogWithCallbacks()
    }

    /**
     * Matches the callbacks variant except for its content text and the lack of a dismissCallback,
     * so closing it logs nothing.
     */
    private fun showPermissionDialogNoCallbacks() {
        val config = PopupConfig(
            "PermissionSecondaryDialog",
            ConfirmDialogParams(
                iconType = 1,
                content = "This is Test Dialog2",
                positiveText = StringResolver.getString(R.string.next),
                negativeText = StringResolver.getString(R.string.exit),
                type = 0
            ),
            activity = this
        )
        DialogPopLauncher().show(config)
    }

    /**
     * Shared by the three fee buttons. cancelable = false holds for every one of them.
     */
    private fun showIncomeSummaryFeeDetail(info: IncomeSummaryFeeDetailInfo) {
        val config = PopupConfig(
            "IncomeSummaryFeeDetailDialog",
            info,
            cancelable = false
        )
        ActivityPopLauncher().show(config)
    }

    companion object {
        /**
         * Also used by the nested dialog class, which can reach this private constant of the outer
         * companion.
         */
        private const val TAG = "DorroVikTestActivity"
    }

    /**
     * Takes is24HourView second but passes it last, in the order the TimePickerDialog constructor
     * expects.
     */
    class CancellableTimePickerDialog(
        activity: DorroVikTestActivity,
        is24HourView: Boolean,
        listener: TimePickerDialog.OnTimeSetListener?,
        hourOfDay: Int,
        minute: Int) : TimePickerDialog(activity, listener, hourOfDay, minute, is24HourView) {

        /**
         * super.cancel runs first, so the dialog is already cancelled when the log line is
         * written.
         */
        override fun cancel() {
            super.cancel()
            LoggerFacade.debug(TAG) { "Selection cancel." }
        }
    }

    /**
     * Binding must be inflated and set as content before init, because init reads binding's views
     * to attach listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestPopManagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }
}
