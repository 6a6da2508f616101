/*
 * Builds and shows the app's confirm-style popups for account restrictions, permissions, version
 * updates, lost connection, fraud, violations and a one-time guide. Most show methods resolve
 * their strings, pack them into ConfirmDialogParams, wrap that in a PopupConfig under a string tag
 * with an optional click or dismiss callback, and hand it to a launcher. Methods that take an
 * Activity pass it into the config and use DialogPopLauncher; the others build the config without
 * one and use ActivityPopLauncher. Button presses come back through Pop.ClickCallback as
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. Some branches track the click or route to
 * "/main/hybrid" through IRouterService. The only shared state is the guide flag, and the
 * "AccountSuspendedDialog" tag ties the suspended dialog to its dismiss method.
 */
package app.dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.annotation.MainThread
import app.AppContextHolder
import com.dalveren.android.dorrovik.IDorroVik
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.common.MarketLauncher
import app.support2.GlobalConfig
import com.google.gson.JsonObject
import driver.dto.DriverRestriction
import app.hybrid.router.HybridPageLauncher
import json.putString
import pop.launch.ActivityPopLauncher
import pop.launch.DialogPopLauncher
import app.log.LoggerFacade
import app.login.callbacks.LoginConfig2
import confirmdialog.ConfirmDialogParams
import app.parcel.SimpleParcel
import pop.Pop
import popup.PopupConfig
import preference.BooleanPreference
import resource.StringResolver
import app.servicelocator.ServiceLoader
import app.login.LoginServiceHelper
import app.tracking8.TrackerUtils

object AppDialogs {

    /**
     * Backing store for hasShownGuide, keyed "showCATraining" in the "global" group and defaulting
     * to false. Until it is written, showCAOrderGuidance will try to show the guide.
     */
    private val caTrainingPref = BooleanPreference("global", "showCATraining", false)

    /**
     * 是否已经显示过CA通用弹窗
     */
    var hasShownGuide by caTrainingPref


    // maps the restriction code to the message shown to the driver
    fun getRestrictMessage(resp: DriverRestriction): String {
        // Checks the code branch by branch, and several codes share one string. For example, code
        // 10003 gives the face-verification-failed text and 10000 gives the order-cancelled text.
        // Code 1 uses the server's own message, or "" when that is null. Any other code, such as
        // 42, falls to the default restriction text. The code 1 branch returns straight from the
        // function, which gives the same result as yielding the value from the when.
        return when {
            (resp.code == 5) -> StringResolver.resolve(R.string.penalty_description)
            (resp.code == 7) -> StringResolver.resolve(R.string.checkin_spl_overdue)
            (resp.code == 10002 || resp.code == 10003) -> StringResolver.resolve(
                R.string.checkin_face_verification_failed
            )
            (resp.code == 10001 || resp.code == 10000) -> StringResolver.resolve(
                R.string.checkin_order_cancelled
            )
            (resp.code == 8) -> StringResolver.resolve(R.string.checkin_suspended)
            (resp.code == 1) -> return resp.message ?: ""
            else -> StringResolver.resolve(R.string.checkin_restrict_default)
        }
    }


    /**
     * 展示 账号冻结提示窗
     *
     * @param content 弹窗文案
     */
    fun showAccountSuspendedDialog(title: String, content: String) {
        // Arguments here are positional: title, type 3, content, the OK label as the positive
        // button, the Help label as the negative button, and button layout 2.
        val params = ConfirmDialogParams(
            title, 3, content,
            StringResolver.resolve(R.string.ok),
            StringResolver.resolve(R.string.help_uppercase),
            2
        )
        // The tag "AccountSuspendedDialog" must match the one used in
        // dismissAccountSuspendedPopup, or that method cannot hide this popup.
        val dialogConfig = PopupConfig(
            "AccountSuspendedDialog", params, forceShow = false, clickCallback = object : Pop.ClickCallback {
                override fun onClick(pop: Pop, whichButton: Int, data: JsonObject?) {
                    when (whichButton) {
                        // OK only records the click, and the popup closes with no further action.
                        DialogInterface.BUTTON_POSITIVE -> {
                            TrackerUtils.track(
                                "foody_driver_alert_popup",
                                targetType = "alert_button", operation = "click",
                                data = JsonObject().putString("alert_type", "account_suspended")
                                        .putString("button_type", "ok")
                            )
                        }
                        DialogInterface.BUTTON_NEGATIVE -> {
                            // Help opens the hybrid page first and then tracks, so the "help"
                            // click is reported even though the user has left for another page.
                            HybridPageLauncher.instance.openHybridPage()
                            TrackerUtils.track(
                                "foody_driver_alert_popup",
                                targetType = "alert_button", operation = "click",
                                data = JsonObject().putString("alert_type", "account_suspended")
                                        .putString("button_type", "help")
                            )
                        }
                    }

                }
            }
        )
        // No activity is given, so ActivityPopLauncher is used; it is asked to show only if absent
        // rather than unconditionally.
        ActivityPopLauncher().showIfAbsent(dialogConfig)
    }


    fun showAppPermissionsDialog(
        activity: Activity?,
        positive: () -> Unit,
        negative: () -> Unit
    ) {
        // With no activity the method returns at once, and neither positive nor negative is
        // called. The caller's flow does not continue through a callback in this case.
        if (activity == null) {
            return
        }

        val msg = StringResolver.resolve(R.string.app_permissions_grant_msg)
        val btnAuth = StringResolver.resolve(R.string.to_authorize)
        val btnCancel = StringResolver.resolve(R.string.not_for_now)

        // Positional arguments: the resolved title, type 1, the message, "to authorize" as the
        // positive label, "not for now" as the negative label, and layout 2.
        val params = ConfirmDialogParams(
            StringResolver.resolve(R.string.app_permissions_grant_title),
            1,
            msg,
            btnAuth,
            btnCancel,
            2
        )
        val popupConfig = PopupConfig(
            "AppPermissionsRequestDialog", params,
            clickCallback = object : Pop.ClickCallback {
                override fun onClick(pop: Pop, whichButton: Int, data: JsonObject?) {
                    // Only the two main buttons reach the caller's lambdas. Any other button value
                    // is ignored on purpose by the empty else branch.
                    when (whichButton) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            positive.invoke()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> {
                            negative.invoke()
                        }
                        else -> {
                        }
                    }
                }
            },
            activity = activity
        )

        val dialogLauncher = DialogPopLauncher()
        dialogLauncher.show(popupConfig)
    }

    /**
     * Follow-up permission prompt. It has no title, uses "next" and "exit" labels and layout 0,
     * and wires the callbacks like showAppPermissionsDialog.
     */
    fun showPermissionSecondaryDialog(
        activity: Activity?,
        positive: () -> Unit,
        negative: () -> Unit
    ) {
        // A null activity also skips both callbacks here, just as in showAppPermissionsDialog.
        if (activity == null) {
            return
        }
        val params = ConfirmDialogParams(
            type = 1,
            content = StringResolver.resolve(R.string.app_reminder_secondary_msg),
            positiveText = StringResolver.resolve(R.string.next),
            negativeText = StringResolver.resolve(R.string.exit),
            btnLayout = 0
        )
        val popupConfig = PopupConfig(
            "PermissionSecondaryDialog", params,
            clickCallback = object : Pop.ClickCallback {
                override fun onClick(pop: Pop, whichButton: Int, data: JsonObject?) {
                    when (whichButton) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            positive.invoke()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> {
                            negative.invoke()
                        }
                        else -> {
                        }
                    }
                }
            },
            activity = activity)
        // Uses show rather than showIfAbsent, so it does not ask the launcher to skip when a popup
        // is already present.
        val dialogLauncher = DialogPopLauncher()
        dialogLauncher.show(popupConfig)
    }




    /**
     * show version update modal
     *
     * forceUpdate: only the "update" button is shown
     * optionalUpdate: both "update" and "later" buttons are shown
     *
     * @return false if the activity is finishing or destroyed and nothing was shown
     */
    @MainThread
    fun showAppUpdateDialog(
        forceUpdate: Boolean,
        newVersion: String,
        text: String?,
        positiveBtnLink: (() -> Unit)? = null,
        negativeBtnLink: (() -> Unit)? = null,
        activity: Activity
    ): Boolean {

        // This check runs before any string lookup. It prevents attaching a popup to a dying
        // activity and is the only case that returns false.
        if (activity.isFinishing || activity.isDestroyed) {
            LoggerFacade.warn("DialogManager") {
                "showAppUpdateReminderDialog() >>> can't show dialog @[$activity] cause it's finishing or destroyed"
            }
            return false
        }

        // A forced update cannot be cancelled. forceUpdate = true makes cancelable false, which
        // also blanks the "later" label and turns off the symmetric layout below.
        val cancelable = !forceUpdate

        // A null release note becomes "" so the dialog always gets non-null content.
        val markdown = text ?: ""
        // Labels come from the application context held by AppContextHolder, not from the activity
        // argument.
        val btnOk = AppContextHolder.accessor.getContext().resources.getString(R.string.update_uppercase)
        val btnLater = if (cancelable) AppContextHolder.accessor.getContext().resources.getString(R.string.later_uppercase) else ""

        val params = ConfirmDialogParams(
            newVersion,
            content = markdown,
            positiveText = btnOk,
            negativeText = btnLater,
            btnLayout = 4,
            symmetric = cancelable,
            positiveBtnBold = true
        )
        // Applied after construction, because the constructor call above does not take the
        // cancelable flag.
        params.setCancelable(cancelable)

        val logTag = "showAppUpdateReminderDialog"
        val dialogConfig = PopupConfig(
            "AppUpdateReminderDialog", params, forceShow = false, clickCallback = object : Pop.ClickCallback {
                override fun onClick(dialog: Pop, whichButton: Int, data: JsonObject?) {
                    when (whichButton) {
                        DialogInterface.BUTTON_NEGATIVE -> {
                            negativeBtnLink?.invoke()
                        }

                        // The positive path first tries the market app with the package name, then
                        // falls back to the Play Store URL page. After either path it runs
                        // positiveBtnLink.
                        DialogInterface.BUTTON_POSITIVE -> {
                            LoggerFacade.debug(logTag) { "onVersionUpdateClicked() >>> portal google play store" }

                            val appContext = AppContextHolder.accessor
                            val packageName = appContext.getContext().packageName
                            // An empty package name shows a toast and returns from onClick. This
                            // skips both the store launch and positiveBtnLink.
                            if (packageName.isNullOrEmpty()) {
                                LoggerFacade.warn(logTag) { "onVersionUpdateClicked() >>> empty package name" }
                                ToastUtil.showToast(appContext.getContext(), "fail to get package name", 0)
                                return
                            }
                            LoggerFacade.debug(logTag) { "onVersionUpdateClicked() >>> packageName[$packageName], portal google play store and finish self" }

                            // try to open by uri
                            if(!MarketLauncher.instance.openAppInMarket(appContext.getContext(), packageName)) {
                                // try to open by url
                                LoggerFacade.warn(logTag) {
                                    "onVersionUpdateClicked() >>> fail to portal google play store by uri, try to portal by url:${GlobalConfig.instance.getPlayStoreUrl()}"
                                }
                                // Fallback when openAppInMarket returns false: route to the hybrid
                                // page with the configured store URL. If IRouterService is not
                                // found, the safe-call chain does nothing.
                                ServiceLoader
                                    .getService(IRouterService::class.java)
                                    ?.build("/main/hybrid")
                                    ?.withString("url", GlobalConfig.instance.getPlayStoreUrl())
                                    ?.navigate()
                            }

                            // Runs whether the market launch worked or the URL fallback was used.
                            positiveBtnLink?.invoke()
                        }
                    }
                }
            }, activity = activity)

        val dialogLauncher = DialogPopLauncher()
        dialogLauncher.show(dialogConfig)
        // True only means the show call was made past the finishing/destroyed check. It does not
        // confirm that the popup appeared.
        return true
    }

    /**
     * 弹出跳转系统权限页面的Tips
     *
     * @param positive 点击"去设置"
     * @param negative 点击"取消"
     */
    fun showLocationPermissionTip(
        activity: Activity?,
        positive: () -> Unit,
        negative: () -> Unit
    ) {
        // A null activity returns without calling positive or negative.
        if (activity == null) {
            return
        }
        // No title or type is given, so those fall to the ConfirmDialogParams defaults; the
        // buttons use layout 3.
        val params = ConfirmDialogParams(
            content = StringResolver.resolve(R.string.location_permission_tip),
            positiveText = StringResolver.resolve(R.string.setting),
            negativeText = StringResolver.resolve(R.string.cancel),
            btnLayout = 3
        )
        val popupConfig = PopupConfig(
            "LocationPermissionTipDialog", params,
            clickCallback = object : Pop.ClickCallback {
                override fun onClick(pop: Pop, whichButton: Int, data: JsonObject?) {
                    when (whichButton) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            positive.invoke()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> {
                            negative.invoke()
                        }
                    }
                }
            },
            activity = activity)
        val dialogLauncher = DialogPopLauncher()
        dialogLauncher.show(popupConfig)
    }

    fun showCAOrderGuidance() {
        // Returns early once the flag is true, so the guide is attempted at most once while the
        // stored value stays true.
        if (hasShownGuide) return
        // Unlike the other popups, this one carries an empty SimpleParcel instead of
        // ConfirmDialogParams, and it has no click callback.
        val dialog = PopupConfig(
            "CAOrderGuidance", data = SimpleParcel(), forceShow = false
        )
        ActivityPopLauncher().showIfAbsent(dialog)
        // The flag is set right after the launch call whatever that call did, so every later call
        // returns at the check above.
        hasShownGuide = true
    }

    /**
     * 有风险单，禁止揽件弹窗
     */
    fun showDisallowCheckoutDialog(activity: Activity) {
        // Single-button dialog: only the "understand" label is passed as the positive text, with
        // layout 2 given by name.
        val params = ConfirmDialogParams(
            StringResolver.resolve(R.string.disallow_checkout_title), 3,
            StringResolver.resolve(R.string.disallow_checkout_content),
            StringResolver.resolve(R.string.underStand_btn), btnLayout = 2
        )
        // The generic tag "ConfirmDialog" is also used by showVectorNotFoundDialog, so the
        // launcher sees the two under the same name.
        val popupConfig = PopupConfig(
            "ConfirmDialog",
            params, forceShow = false, activity = activity
        )

        DialogPopLauncher().showIfAbsent(popupConfig)
        // The impression is tracked after the launch call returns, whether or not the popup was
        // actually shown.
        TrackerUtils.track(
            "foody_driver_home", "fail_to_checkout_popup",
            operation = "impression"
        )
    }

    fun showFraudDialog(
        content: String, positiveClicked: () -> Unit
    ) {
        // Same button set as the suspended dialog (OK as positive, Help as negative, layout 2),
        // but with symmetric buttons and a non-bold positive button.
        val params = ConfirmDialogParams(
            StringResolver.resolve(R.string.fraud_title), 3,
            content,
            StringResolver.resolve(R.string.ok),
            StringResolver.resolve(R.string.help_uppercase),
            2,
            symmetric = true,
            positiveBtnBold = false
        )
        val dialog = PopupConfig(
            "FraudDialog", params, forceShow = false, clickCallback = object : Pop.ClickCallback {
                override fun onClick(dialog: Pop, whichButton: Int, data: JsonObject?) {
                    when (whichButton) {
                        // OK hands control back to the caller; Help is handled here.
                        DialogInterface.BUTTON_POSITIVE -> positiveClicked.invoke()
                        DialogInterface.BUTTON_NEGATIVE -> {
                            // The help link comes from LoginConfig2's account-banned URL, not from
                            // a parameter.
                            val helpUrl = LoginConfig2.instance.helpUrlAccountBanned
                            // A missing or blank URL closes out the click with nothing opened.
                            // Only debug builds show a toast that names the current environment.
                            if (helpUrl.isNullOrBlank()) {
                                val appContext = AppContextHolder.accessor
                                if (appContext.isDebug()) {
                                    ToastUtil.showToast(
                                        appContext.getContext(),
                                        "Help Page Url had not been configed in env:${GlobalConfig.instance.getEnvironment()}",
                                        0
                                    )
                                }
                                return
                            }
                            ServiceLoader.getService(IRouterService::class.java)
                                ?.build("/main/hybrid")
                                ?.withString("url", helpUrl)
                                ?.navigate()
                        }
                    }
                }
            }
        )
        ActivityPopLauncher().showIfAbsent(dialog)
    }


    fun showNoConnectionDialog(activity: Activity?, onDismiss: (() -> Unit)? = null) {
        // With no activity the dismiss callback still runs immediately, so a caller waiting for
        // dismissal is not left hanging.
        if(activity == null) {
            onDismiss?.invoke()
            return
        }
        val params = ConfirmDialogParams(
            type = 1,
            content = StringResolver.resolve(R.string.no_connection),
            positiveText = StringResolver.resolve(R.string.ok),
            btnLayout = 0
        )
        // The caller hears about this popup only through dismissal, not button clicks, so
        // onDismiss runs however the popup is closed.
        val popupConfig = PopupConfig(
            "NoConnectionDialog",
            params,
            dismissCallback = object : Pop.DismissCallback {
                override fun onDismiss(pop: Pop) {
                    onDismiss?.invoke()
                }
            },
            activity = activity
        )
        DialogPopLauncher().show(popupConfig)
    }

    /**
     * Message and help URL both come from the caller. A null message becomes empty content.
     */
    fun showAccountNotiException(message: String?, helpUrl: String?) {
        val params = ConfirmDialogParams(
            type = 1,
            content = message ?: "",
            positiveText = StringResolver.resolve(R.string.ok),
            negativeText = StringResolver.resolve(R.string.help_uppercase),
            btnLayout = 0
        )
        // Not cancellable, so the user has to pick OK or Help to leave.
        params.setCancelable(false)
        val popupConfig = PopupConfig(
            "AccountNotiExceptionDialog",
            params,
            forceShow = false,
            clickCallback = object : Pop.ClickCallback {
                override fun onClick(pop: Pop, whichButton: Int, data: JsonObject?) {
                    when (whichButton) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // OK logs the driver out through LoginServiceHelper.
                            LoginServiceHelper.logout()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> {
                            // A null or blank helpUrl ends the click with nothing opened; only
                            // debug builds show a toast.
                            if (helpUrl.isNullOrBlank()) {
                                val appContext = AppContextHolder.accessor
                                if (appContext.isDebug()) {
                                    ToastUtil.showToast(
                                        appContext.getContext(),
                                        "Help Page Url had not been configed in env:${GlobalConfig.instance.getEnvironment()}",
                                        0
                                    )
                                }
                                return
                            }
                            // The URL is routed to the hybrid page. A missing IRouterService makes
                            // the chain a no-op.
                            ServiceLoader.getService(IRouterService::class.java)
                                ?.build("/main/hybrid")
                                ?.withString("url", helpUrl)
                                ?.navigate()
                        }
                    }
                }
            }
        )
        ActivityPopLauncher().showIfAbsent(popupConfig)
    }

    @MainThread
    fun showBrokenVehicleRestrictionDialog(activity: Activity, restrictRes: DriverRestriction?) {
        // The content comes from getRestrictMessage when a restriction is given, and is empty when
        // restrictRes is null. There is a single OK button.
        val params = ConfirmDialogParams(
            StringResolver.resolve(R.string.account_suspended), 3,
            restrictRes?.let { getRestrictMessage(it) } ?: "",
            StringResolver.resolve(R.string.ok),
            btnLayout = 2,
            symmetric = true,
            positiveBtnBold = true
        )
        // forceShow is true here, unlike every other PopupConfig in this object that sets it,
        // which pass false.
        val popupConfig = PopupConfig(
            "BrokenVehicleRestrictionDialog",
            params,
            forceShow = true,
            activity = activity,
        )
        // Plain show without a click callback; OK only closes the popup.
        DialogPopLauncher().show(popupConfig)
    }

    fun showVectorNotFoundDialog(
        activity: Activity
    ) {
        // Type 1 and layout 2, with only an OK button and no callback.
        val params = ConfirmDialogParams(
            StringResolver.resolve(R.string.check_in_vector_not_found_dialog_title), 1,
            StringResolver.resolve(R.string.check_in_vector_not_found_dialog_content),
            StringResolver.resolve(R.string.ok),
            btnLayout = 2,
        )
        val popupConfig = PopupConfig(
            "ConfirmDialog",
            params,
            forceShow = false,
            activity = activity,
        )
        // Shares the "ConfirmDialog" tag with showDisallowCheckoutDialog when asking the launcher
        // to show only if absent.
        DialogPopLauncher().showIfAbsent(popupConfig)
    }

    /**
     * 展示违规提示弹窗
     *
     * @param content 弹窗文案
     */
    fun showViolationDialog(type: Int, title: String, content: String, onClickDetail: (() -> Unit)?) {
        // The caller chooses the type. The positive button is labelled "detail" and the negative
        // one "ok", which reverses the OK/Help order used in the other dialogs.
        val params = ConfirmDialogParams(
            title, type, content,
            StringResolver.resolve(R.string.detail),
            StringResolver.resolve(R.string.ok),
            2
        )
        val dialogConfig = PopupConfig(
            "ViolationDialog", params, forceShow = false, clickCallback = object : Pop.ClickCallback {
                override fun onClick(pop: Pop, whichButton: Int, data: JsonObject?) {
                    // Only the detail (positive) button has an action, and it is skipped if
                    // onClickDetail is null. The OK button just closes the popup.
                    when (whichButton) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            onClickDetail?.invoke()
                        }
                    }

                }
            }
        )
        ActivityPopLauncher().showIfAbsent(dialogConfig)
    }

    /**
     * Must use the same tag string as showAccountSuspendedDialog, or the hide call matches
     * nothing. If IDorroVik is not registered, this does nothing.
     */
    fun dismissAccountSuspendedPopup() {
        // Passes null as the second hidePop argument.
        ServiceLoader
            .getService(IDorroVik::class.java)
            ?.hidePop("AccountSuspendedDialog", null)
    }
}
