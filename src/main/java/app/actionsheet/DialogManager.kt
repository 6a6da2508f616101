/*
 * Shows the follow-up UI after an in-app voice call fails, and offers to reach the customer or
 * receiver through the system dialer instead. Each show method first launches on the main
 * dispatcher of the shared scope. It then builds a CommonDialog or an action sheet from the
 * CallAlternativeData and sends tracking events for the impression and for each click. Every dial
 * action ends in dialNumberIfPresent and then dialNumber, which normalises the number and opens
 * the dialer through the application context. The object keeps no state between calls, so each
 * call builds a fresh dialog.
 */
package app.actionsheet

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.annotation.AnyThread
import app.call.CallReporter
import app.call.CallSettings
import app.dialog.DialogTheme
import app.dialog.R
import app.calneria.data.CallAlternativeData
import app.log.LoggerFacade
import app.AppContextHolder
import com.google.gson.JsonObject
import coroutines.AppDispatchers
import calneria.call.InAppCallComponent
import kotlinx.coroutines.launch

/**
 * A singleton, so callers use these methods without an instance; `scope` is taken from
 * InAppCallComponent and is shared by every dialog launched here.
 */
object DialogManager : InAppCallComponent {

    /**
     * Only an empty string is rejected. A blank string such as " " still goes on to dialNumber.
     * `dialogType` is not read here.
     */
    @AnyThread
    fun dialNumberIfPresent(number: String, dialogType: String? = null) {
        if (number.isEmpty()) return
        dialNumber(number)
    }

    /**
     * Has three outcomes: a toast when there is nothing to call, a chooser when isComplete()
     * holds, and otherwise a direct dial with no dialog at all.
     */
    fun showDefaultFailedDialog(activity: Activity, phoneNumbers: CallAlternativeData) {
        LoggerFacade.logInfo("CalneRia[DialogManager]") { "showDefaultFailedDialog() >>> $phoneNumbers" }

        // UI work (the toast and the bottom sheet) must run on the main thread. The caller may be
        // on any thread, so all of it goes inside this launch.
        scope.launch(AppDispatchers.Main.immediate) {
            if (phoneNumbers.isEmpty()) {
                LoggerFacade.logInfo("CalneRia[DialogManager]") { "showDefaultFailedDialog(), numbers is null, ignore" }
                Toast.makeText(
                    AppContextHolder.appContext,
                    R.string.commonNoPhoneNumber,
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }

            if (phoneNumbers.isComplete()) {
                showPhoneSelectBottomSheetDialog(activity, phoneNumbers)
            } else {
                // Prefers the customer number and falls back to the receiver number only when the
                // customer number is blank. For example, ("", "0812") dials "0812".
                dialNumberIfPresent(phoneNumbers.phoneCallNumber.takeIf(String::isNotBlank)
                    ?: phoneNumbers.receiverPhoneNumber)
            }
        }
    }

    /**
     * The close button is always present. Which call buttons appear depends on the fallback
     * setting and on how many numbers are non-blank.
     */
    fun showPoorNetworkDialog(activity: Activity, phoneNumbers: CallAlternativeData) {
        LoggerFacade.logInfo("CalneRia[DialogManager]") { "showPoorNetworkDialog() >>> $phoneNumbers" }
        scope.launch(AppDispatchers.Main) {
            // Read inside the coroutine, so the dialog uses the setting's value at the moment it
            // is built, not when the method was called.
            val isCollectDataEnable = CallSettings.stats.enableNetworkErrorFallback

            val dialog =
                CommonDialog(activity, DialogTheme.DEFAULT)
                    .setText(R.id.title, R.string.poorNetworkTitle)
                    .setText(R.id.close, R.string.commonDialogClose)
                    .setOnClick(R.id.close) {
                        // Track here
                        CallReporter.tracker?.track(
                            "foody_voice_call_page",
                            "poor_network_prompt",
                            "click",
                            "close"
                        )
                    }

            // When the fallback is off or there are no numbers, both call buttons are hidden and
            // only the title and close button remain.
            if (!isCollectDataEnable || phoneNumbers.isEmpty()) {
                //Ignore phone numbers
                dialog.setVisibility(R.id.buttonOne, View.GONE)
                    .setVisibility(R.id.buttonTwo, View.GONE)
            } else if (phoneNumbers.phoneCallNumber.isNotBlank() && phoneNumbers.receiverPhoneNumber.isNotBlank()) {
                // Both numbers are non-blank, so each gets its own button. Each click records
                // which button was used through `button_type`.
                dialog.setText(R.id.buttonOne, R.string.commonCallCustomer)
                    .setText(R.id.buttonTwo, R.string.commonCallReceiver)
                    .setOnClick(R.id.buttonOne) {
                        dialNumberIfPresent(phoneNumbers.phoneCallNumber)
                        // Track here
                        CallReporter.tracker?.track(
                            "foody_voice_call_page", "poor_network_prompt",
                            "click", "call_option", data =
                                JsonObject().apply {
                                    addProperty("button_type", "Call to Customer")
                                }
                        )
                    }
                    .setOnClick(R.id.buttonTwo) {
                        dialNumberIfPresent(phoneNumbers.receiverPhoneNumber)
                        // Track here
                        CallReporter.tracker?.track(
                            "foody_voice_call_page", "poor_network_prompt",
                            "click", "call_option", data =
                                JsonObject().apply {
                                    addProperty("button_type", "Call to Receiver")
                                }
                        )
                    }
                    .setVisibility(R.id.buttonOne, View.VISIBLE)
                    .setVisibility(R.id.buttonTwo, View.VISIBLE)
            } else {
                // Exactly one of the two numbers is usable here, so a single button dials
                // whichever is non-blank, preferring the customer number. Button two is hidden.
                dialog.setText(
                    R.id.buttonOne,
                    R.string.commonCallShopAndCustomer
                ).setOnClick(R.id.buttonOne) {
                    dialNumberIfPresent(
                        phoneNumbers.phoneCallNumber.takeIf(
                            String::isNotBlank
                        )
                            ?: phoneNumbers.receiverPhoneNumber
                    )

                    CallReporter.tracker?.track(
                        "foody_voice_call_page", "poor_network_prompt",
                        "click", "call_option", data =
                            JsonObject().apply {
                                addProperty("button_type", "Phone Call")
                            }
                    )

                }.setVisibility(R.id.buttonTwo, View.GONE)
            }

            // The impression event is sent after show(), so it is only recorded once the dialog
            // has been built and displayed.
            dialog.show()

            // Track here
            CallReporter.tracker?.track(
                "foody_voice_call_page",
                "poor_network_prompt",
                "impression"
            )
        }
    }

    /**
     * Logging and the empty check both run inside the coroutine. With no numbers, nothing is shown
     * and no event is tracked.
     */
    fun showFailedTooManyTimesDialog(activity: Activity, phoneNumbers: CallAlternativeData) {
        scope.launch(AppDispatchers.Main.immediate) {
            LoggerFacade.logInfo("CalneRia[DialogManager]") { "showFailedTooManyTimesDialog() >>> $phoneNumbers" }

            if (phoneNumbers.isEmpty()) {
                LoggerFacade.logInfo("CalneRia[DialogManager]") { "showFailedTooManyTimesDialog(), numbers is null, ignore" }
                return@launch
            }

            val dialog: CommonDialog = CommonDialog(activity, DialogTheme.DEFAULT)
                .setText(R.id.title, R.string.toManyTimeNoAnswerTitle)
                .setText(R.id.close, R.string.commonDialogClose)
                .setOnClick(R.id.close) {
                    // Track here
                    CallReporter.tracker?.track(
                        "foody_voice_call_page", "not_answer_prompt",
                        "click", "close"
                    )
                }


            when {
                // The complete case shows two buttons, customer then receiver. The else branch
                // shows one button that falls back from customer to receiver.
                phoneNumbers.isComplete() -> {
                    dialog.setVisibility(R.id.buttonOne, View.VISIBLE)
                        .setVisibility(R.id.buttonTwo, View.VISIBLE)
                        .setText(R.id.buttonOne, R.string.commonCallCustomer)
                        .setText(R.id.buttonTwo, R.string.commonCallReceiver)
                        .setOnClick(R.id.buttonOne) {
                            dialNumberIfPresent(phoneNumbers.phoneCallNumber)

                            // Track here
                            CallReporter.tracker?.track(
                                "foody_voice_call_page", "not_answer_prompt",
                                "click", "call_option", data =
                                    JsonObject().apply {
                                        addProperty("button_type", "Call to Customer")
                                    }
                            )
                        }
                        .setOnClick(R.id.buttonTwo) {
                            dialNumberIfPresent(phoneNumbers.receiverPhoneNumber)

                            // Track here
                            CallReporter.tracker?.track(
                                "foody_voice_call_page", "not_answer_prompt",
                                "click", "call_option", data =
                                    JsonObject().apply {
                                        addProperty("button_type", "Call to Receiver")
                                    }
                            )
                        }
                }

                else -> {
                    // Button one is made visible explicitly because the layout's default
                    // visibility is not set in this code.
                    dialog.setVisibility(R.id.buttonOne, View.VISIBLE)
                        .setText(
                            R.id.buttonOne,
                            R.string.commonCallShopAndCustomer
                        )
                        .setOnClick(R.id.buttonOne) {
                            dialNumberIfPresent(
                                phoneNumbers.phoneCallNumber.takeIf(
                                    String::isNotBlank
                                )
                                    ?: phoneNumbers.receiverPhoneNumber
                            )

                            // Track here
                            CallReporter.tracker?.track(
                                "foody_voice_call_page", "not_answer_prompt",
                                "click", "call_option", data =
                                    JsonObject().apply {
                                        addProperty("button_type", "Phone Call")
                                    }
                            )

                        }
                        .setVisibility(R.id.buttonTwo, View.GONE)
                }
            }
            // Touching outside the dialog does not dismiss it, so the user must choose an action
            // or close it.
            dialog.setCanceledOnTouchOutside(false)
            // Any dismissal finishes the host activity. Dismissal can come from the close button
            // or from a call button, if CommonDialog dismisses on click.
            dialog.setOnDismissListener { activity.finish() }
            dialog.show()

            // Track here
            CallReporter.tracker?.track(
                "foody_voice_call_page",
                "not_answer_prompt", "impression"
            )
        }
    }

    /**
     * Uses the destructive theme with a title, a description and one ok button. The ok handler
     * here only records a click under the poor_network_prompt page labels.
     */
    fun showNetworkErrorDialog(activity: Activity) {
        scope.launch(AppDispatchers.Main) {
            CommonDialog(activity, DialogTheme.DESTRUCTIVE)
                .setText(R.id.title, R.string.networkUnAvailable)
                .setText(R.id.desc, R.string.networkSettingsHint)
                .setText(R.id.ok, R.string.commonDialogAllow)
                .setOnClick(R.id.ok) {
                    // Track here
                    CallReporter.tracker?.track(
                        "foody_voice_call_page", "poor_network_prompt",
                        "click", "close"
                    )
                }.show()

            // Track here
            CallReporter.tracker?.track(
                "foody_voice_call_page",
                "poor_network_prompt", "impression"
            )
        }
    }

    /**
     * Runs on the caller's thread with no coroutine of its own. Inside this file it is only called
     * from the main-dispatcher coroutine in showDefaultFailedDialog.
     */
    fun showPhoneSelectBottomSheetDialog(activity: Activity, phoneNumbers: CallAlternativeData) {
        LoggerFacade.logInfo("CalneRia[DialogManager]") { "showPhoneSelectBottomSheetDialog() >>> $phoneNumbers" }

        // Items are added in a fixed order, receiver first and then customer, and blank numbers
        // are skipped. With both numbers present the sheet lists two entries.
        val dialog = ActionSheetDialog2.Builder().apply {
            if (phoneNumbers.receiverPhoneNumber.isNotBlank()) {
                addItem(
                    ActionSheetItem(
                        phoneNumbers.receiverPhoneNumber,
                        activity.getString(R.string.commonCallReceiver)
                    )
                )
            }
            // Adds the customer entry. The number is the first ActionSheetItem argument and the
            // label is the second.
            if (phoneNumbers.phoneCallNumber.isNotBlank()) {
                addItem(
                    ActionSheetItem(
                        phoneNumbers.phoneCallNumber,
                        activity.getString(R.string.commonCallCustomer)
                    )
                )
            }
        }.cancelable(false)
            .cancelText(activity.getString(R.string.cancel)).create(activity)

        // The callback is set after create(), before show(), so it is in place before the user can
        // tap an item.
        dialog.callback = object : ActionSheetDialog2.Callback2 {
            override fun onItemClick(actionSheetItem: ActionSheetItem) {

                // Dials the clicked item's `title`, going through the same empty check as every
                // other dial path.
                dialNumberIfPresent(actionSheetItem.title)
            }

            // Cancelling does nothing beyond closing the sheet; no tracking is sent.
            override fun onCanceled() {}
        }

        dialog.show()
    }

    /**
     * Numbers starting with "0" (local format) or "+" (already international) are kept as they
     * are. Any other number gets a "+" prefix, so "6581234567" becomes "+6581234567".
     */
    fun dialNumber(number: String) {
        val contactNumber = when {
            number.startsWith("0") -> number
            number.startsWith("+") -> number
            else -> {
                "+${number}"
            }
        }

        // Create an instance of Intent with the ACTION_DIAL action
        val intent = Intent(Intent.ACTION_DIAL).apply {
            // Needed because the activity is started from the application context rather than an
            // Activity, and Android requires a new task in that case.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and does not
            // place the call itself.
            data = Uri.parse("tel:${contactNumber}") // Set the phone number to dial
        }

        // startActivity throws when no installed app can handle the dial intent. The failure is
        // caught and shown as a toast instead of crashing.
        runCatching {
            AppContextHolder.appContext.startActivity(intent)
        }.onFailure {
            Toast.makeText(
                AppContextHolder.appContext,
                R.string.commonNoPackageCanDialNumber,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
