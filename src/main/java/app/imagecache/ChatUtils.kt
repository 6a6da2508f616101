/*
 * Groups chat-screen helpers: analytics for the call popup, routing to chat, photo, hybrid,
 * browser and order pages, keyboard control, URL linkifying, picking phone numbers and styling
 * order tags. The call flow runs in order: buildCallActions picks entries from the phone-number
 * map by service type, and showActionSheet shows them and reports an impression. When an entry is
 * tapped, its callback either dials through dialPhone or starts an in-app call, then reports the
 * click through PhoneDialogReporter. Most navigation goes through services looked up at runtime,
 * and each lookup ends in a null-safe chain, so a missing service does nothing.
 */
package app.imagecache

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import app.AppContextHolder
import app.chat.order2.ChatInfo
import app.chat.order2.ChatOrderTagInfo
import app.ids2.styleFood
import app.ids2.styleSpxInstant
import app.ids2.styleSpxShopee
import app.ids2.styleSpxShopeeTag
import app.ids2.styleSpxWarehouse
import app.json.fromJsonElementType
import app.json.toJsonString
import app.log.LoggerFacade
import app.photo.PhotoViewData
import app.res.StringResolver
import app.servicelocator.ServiceLoader
import app.support2.DeepLinks
import app.text.LinkMovementHelper
import app.tracking8.TrackerUtils
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.driver.widgets.ToastUtil
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import driver.camera.CameraLauncher
import pop.launch.ActivityPopLauncher
import popup.PopupConfig

object ChatUtils {
    /**
     * Sends tracking events for the call popup; both events carry the same order_id, popup_type
     * and page_type fields, so the impression and its clicks can be matched up.
     */
    object PhoneDialogReporter {

        fun reportImpression(orderId: String) {
            // orderId is non-null, so this only catches an empty string; it logs a warning but the
            // event is still sent with the empty id.
            if (orderId.isNullOrEmpty()) {
                LoggerFacade.warn(TAG) { "phoneDialogImpressionReport, deliveryId: $orderId" }
            }
            JsonObject().also {
                it.addProperty("order_id", orderId)
                it.addProperty("popup_type", "call")
                it.addProperty("page_type", "foody_driver_chat_window")
            }.also {
                TrackerUtils.track("dynamics_page_type", "bottom_popup", null, "impression", it)
            }
        }

        /**
         * selection names the tapped entry ("restaurant", "customer" or "cancel" in this file);
         * action_type is left out of the payload when null, as the cancel report does.
         */
        fun reportItemClick(orderId: String, selection: String, actionType: String?) {
            if (orderId.isNullOrEmpty()) {
                LoggerFacade.warn(TAG) { "phoneDialogItemClickReport, orderId: $orderId" }
            }
            JsonObject().also {
                it.addProperty("order_id", orderId)
                it.addProperty("selection", selection)
                it.addProperty("popup_type", "call")
                it.addProperty("page_type", "foody_driver_chat_window")
                if (actionType != null) {
                    it.addProperty("action_type", actionType)
                }
            }
                .also {
                    TrackerUtils.track(
                        "dynamics_page_type",
                        "bottom_popup",
                        "selection",
                        "click",
                        it
                    )
                }
        }
    }

    fun openPhotoPicker(activity: Activity, requestCode: Int) {
        ChatHelper.openPhotoSelector(activity, requestCode)
    }

    private const val TAG = "ChatUtils"

    @JvmStatic
    fun takePhoto(activity: Activity, requestCode: Int) {
        // Opens the camera with a default capture config; the result comes back to the activity
        // under requestCode.
        CameraLauncher.openCamera(0, activity, requestCode, PhotoCaptureConfig())
    }

    @JvmStatic
    fun openInSystemBrowser(url: String) {
        // Any failure to start the activity, such as a URL no installed app can handle, is only
        // logged and the call returns normally.
        try {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.also {
                AppContextHolder.accessor.context.startActivity(it)
            }
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "open system browser error. url=$url,  e=${e.message}" }
        }
    }

    @JvmStatic
    fun openHybridPage(url: String) {
        // Routes to the hybrid page with the URL as a string extra; if the router service is not
        // registered, the chain stops and nothing opens.
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/main/hybrid")
            ?.putString("url", url)
            ?.build()
    }

    @JvmStatic
    fun hideSoftKeyboard(windowToken: IBinder?) {
        // A null token is passed straight to the input manager; the HIDE_NOT_ALWAYS flag keeps the
        // keyboard open if the user opened it explicitly.
        val inputMethodManager =
            AppContextHolder.accessor.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    @JvmStatic
    fun showSoftKeyboard(view: View) {
        val inputMethodManager =
            AppContextHolder.accessor.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager?
        inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun linkifyFirstUrl(textView: TextView, span: ClickableSpan): String {
        val spannableString = SpannableString.valueOf(textView.text)
        val webUrlMatcher = Patterns.WEB_URL.matcher(spannableString)
        var urlDetected = false
        var url = ""
        while (webUrlMatcher.find()) {
            val start = webUrlMatcher.start()
            val end = webUrlMatcher.end()
            // url is overwritten by every match, including skipped ones, which is why the return
            // below checks urlDetected and not url.
            url = webUrlMatcher.group()
            if (url.startsWith("http://") || url.startsWith("https://")) {
                spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                urlDetected = true
                break
            }
        }
        if (urlDetected) {
            textView.text = spannableString
            // Without this movement method the span would be drawn but would not receive clicks.
            textView.movementMethod = LinkMovementHelper()
        }
        return if (urlDetected) url else ""
    }

    /**
     * Returns the cached last-seen message id, but only when called with a ChatActivity whose view
     * model exists; every other context gives null.
     */
    fun getChatId(context: Context?): Long? {
        return if (context is ChatActivity) {
            context.mViewModel?.getCachedLastSeenMsgId()
        } else {
            null
        }
    }

    /**
     * Returns the numbers to fall back to for a service type: type 1 is delegated to
     * OrderInfoHelper, types 4 and 6 give at most the buyer number, and any other type gives an
     * empty list and logs an error.
     */
    fun getPhoneNumberList(serviceType: Int?, phoneNumber: HashMap<Int, String>?): List<String> {
        if (phoneNumber == null) return emptyList()

        LoggerFacade.info(TAG) { "serviceType $serviceType phoneNumber ${phoneNumber.size}" }
        // Full numbers are logged only in debug builds; the info line above logs only the map
        // size.
        if (AppContextHolder.accessor.isDebug) {
            phoneNumber.entries.forEach {
                LoggerFacade.debug(TAG) { "phone type ${it.key} number ${it.value} " }
            }
        }

        val fallbackNumbers: List<String> =
            when (serviceType) {
                1 -> {
                    OrderInfoHelper.getContactPhones(phoneNumber)
                }
                4, 6 -> {
                    mutableListOf<String>().also {
                        // key 2 holds the buyer's number
                        val buyerPhone = phoneNumber[2]
                        // A missing or empty buyer entry gives an empty list, not a list holding
                        // an empty string.
                        if (!buyerPhone.isNullOrEmpty()) {
                            it.add(buyerPhone)
                        }
                    }
                }
                else -> {
                    LoggerFacade.error(TAG) { "getFallbackPhoneNumber unknown bizId:$serviceType" }
                    emptyList()
                }
            }

        return fallbackNumbers
    }

    fun openChatPage(chatInfo: ChatInfo) {
        // The whole ChatInfo is passed as a JSON string; if serialization returns null, an empty
        // string is sent.
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/chat")
            ?.putString("chatData", chatInfo.toJsonString().orEmpty())
            ?.build()
    }

    fun openOrderHistoryDetail(
        driverDeliveryOrderId: String?,
        customerDeliveryOrderId: String?,
        filterType: Int,
        serviceType: Int
    ) {
        // Without a driver order id nothing opens; the customer id is optional and is only added
        // when non-empty.
        if (driverDeliveryOrderId.isNullOrEmpty()) {
            return
        }

        JsonObject().apply {
            addProperty("driverDeliveryOrderId", driverDeliveryOrderId)
            if (!customerDeliveryOrderId.isNullOrEmpty()) {
                addProperty("deliveryOrderId", customerDeliveryOrderId)
            }
            addProperty("filterType", filterType)
            addProperty("serviceType", serviceType)
        }.also {
            ServiceLoader.getService(IReactService::class.java)?.openRNPage(
                "@shopee-rn/main/ORDER_HISTORY_DETAIL",
                it.toString(), null, null
            )
        }
    }

    fun openOngoingOrder(
        driverDeliveryOrderId: String?,
        deliveryOrderId: String?,
        serviceType: Int?
    ) {
        // Each key is added only when its value is non-null; deliveryOrderId is sent under the
        // name "expressId".
        JsonObject().apply {
            driverDeliveryOrderId?.let { addProperty("driverDeliveryOrderId", it) }
            deliveryOrderId?.let { addProperty("expressId", it) }
            serviceType?.let { addProperty("serviceType", it) }
        }.also { data ->
            LoggerFacade.debug(TAG) { "goto ongoing page" }
            // CLEAR_TOP removes the activities above an existing ongoing-order page, so it is not
            // stacked a second time.
            ServiceLoader.getService(IReactService::class.java)?.openRNPage(
                "@shopee-rn/main/ORDER_ONGOING", data.toString(),
                Intent.FLAG_ACTIVITY_CLEAR_TOP, null
            )
        }
    }

    /**
     * Builds the call menu from phoneNumbers by service type and always shows it, even when no
     * entry could be built.
     */
    fun buildCallActions(
        context: Context?, serviceType: Int?, phoneNumbers: Map<Int, String>, orderId: String
    ) {
        val actionList: MutableList<ActionItemWrapper> =
            mutableListOf<ActionItemWrapper>()
        // key 1 holds the merchant's number, key 2 the buyer's
        when (serviceType) {
            1 -> {
                val guestPhoneNumber = phoneNumbers[1]
                if (guestPhoneNumber != null) {
                    val icon = R.drawable.icon_shop
                    val label = StringResolver.resolve(R.string.chat_call_merchant)
                    // The merchant entry dials the number through the system dialer.
                    ActionItemWrapper(
                        actionSheetItem = ActionSheetItem(icon, label),
                        clickCallBack = {
                            dialPhone(guestPhoneNumber)
                            PhoneDialogReporter.reportItemClick(
                                orderId,
                                "restaurant",
                                "call"
                            )
                        }
                    ).also {
                        actionList.add(it)
                    }
                }

                val buyerPhoneNumber = phoneNumbers[2]
                if (buyerPhoneNumber != null) {
                    val icon = R.drawable.icon_user
                    val label = StringResolver.resolve(R.string.chat_call_buyer)
                    // The buyer entry only checks that a number exists: tapping it starts an
                    // in-app call, which happens only if context is a ChatActivity.
                    ActionItemWrapper(
                        actionSheetItem = ActionSheetItem(icon, label),
                        clickCallBack = {
                            (context as? ChatActivity)?.startInAppCall()
                            PhoneDialogReporter.reportItemClick(orderId, "customer", "voice_call")
                        }
                    ).also {
                        actionList.add(it)
                    }
                }
            }
            4, 6 -> {
                val buyerPhoneNumber = phoneNumbers[2]
                if (buyerPhoneNumber != null) {
                    val icon = R.drawable.icon_user
                    val label = StringResolver.resolve(R.string.chat_call_buyer)
                    ActionItemWrapper(
                        actionSheetItem = ActionSheetItem(icon, label),
                        clickCallBack = {
                            (context as? ChatActivity)?.startInAppCall()
                            PhoneDialogReporter.reportItemClick(orderId, "customer", "voice_call")
                        }
                    ).also {
                        actionList.add(it)
                    }
                }
            }
            else -> {
                LoggerFacade.error(TAG) { "error bizId:$serviceType" }
            }
        }

        if (actionList.isEmpty()) {
            LoggerFacade.error(TAG) { "actionList is Empty, phoneNumbers size: ${phoneNumbers.size}" }
        }
        // An empty list is still passed on, so the sheet shows with no entries and the impression
        // is still reported.
        showActionSheet(actionList, orderId)
    }

    fun openPhotoView(photoViewData: PhotoViewData) {
        ServiceLoader.getService(IRouterService::class.java)?.build("/base/photo_view")
            ?.putString("photo_data", photoViewData.toJsonString().orEmpty())?.build()
    }

    /**
     * For bizId 1 the tag shows the pickup sequence, and for bizId 4 or 6 a label chosen by
     * serviceType 2 to 5. The view is made visible in every case, including unmatched values,
     * which leave its text and style as they were.
     */
    fun bindOrderTag(tvOrderTag: RobotoTextView, chatOrderTagInfo: ChatOrderTagInfo) {
        val context = AppContextHolder.accessor.context

        when (chatOrderTagInfo.bizId) {
            1 -> {
                context.getString(R.string.chat_food_order_tag_format, chatOrderTagInfo.pickupSeq.toString())
                    .also { tvOrderTag.styleFood(it) }
            }
            4, 6 -> {
                when (chatOrderTagInfo.serviceType) {
                    2 -> {
                        context.getString(R.string.order_label_ecommerce)
                            .also { tvOrderTag.styleSpxShopee(it) }
                    }
                    3 -> {
                        context.getString(R.string.order_label_c2c)
                            .also { tvOrderTag.styleSpxInstant(it) }
                    }
                    4 -> {
                        context.getString(R.string.order_label_same_day)
                            .also { tvOrderTag.styleSpxShopeeTag(it) }
                    }
                    5 -> {
                        context.getString(R.string.order_label_warehouse)
                            .also { tvOrderTag.styleSpxWarehouse(it) }
                    }
                }
            }
            else -> Unit
        }
        tvOrderTag.visibility = View.VISIBLE
    }

    /**
     * Maps each entry's itemId to its callback so the popup's result can be routed back; entries
     * sharing an itemId end up with the last entry's callback.
     */
    fun showActionSheet(
        actionList: List<ActionItemWrapper>,
        orderId: String
    ) {
        val actionItemList = arrayListOf<ActionSheetItem>()
        val clickCallBackMap = mutableMapOf<Int, (() -> Unit)>()
        actionList.forEach {
            actionItemList.add(it.actionSheetItem)
            clickCallBackMap[it.actionSheetItem.itemId] = it.clickCallBack
        }

        val popInfo = ActionSheetDialogInfo(actionItemList)
        // The popup returns the tapped item as JSON; it is parsed back into an ActionSheetItem,
        // and its itemId selects the callback. An item that fails to parse or has an unknown id
        // runs nothing.
        val config = PopupConfig("ActionSheetDialog", popInfo, null, false, { _, which, data ->
            val item = Gsons.default.fromJsonElementType(data, object : TypeToken<ActionSheetItem>() {}.type) as ActionSheetItem?
            item?.let { clickCallBackMap[it.itemId]?.invoke() }

            // -2 is the negative (cancel) button
            if (which == -2) {
                PhoneDialogReporter.reportItemClick(orderId, "cancel", null)
            }
        })
        ActivityPopLauncher().show(config)

        // The impression is reported right after the show request, not when the popup closes.
        PhoneDialogReporter.reportImpression(orderId)
    }

    fun showUnavailableToast() {
        val context = AppContextHolder.accessor.context
        ToastUtil.showToast(
            context,
            context.getString(R.string.chat_telephone_service_un_available),
            Toast.LENGTH_SHORT,
            ToastUtil.ToastIconType.ERROR
        )
    }

    /**
     * Numbers without a leading 0 get a "+" prefix, so "6281234" dials "+6281234" while "0812" is
     * used as is.
     */
    fun dialPhone(number: String) {
        val regulatedPhoneNumber = if (!number.startsWith("0")) {
            "+$number"
        } else {
            number
        }
        val intent = Intent(Intent.ACTION_DIAL).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.parse("tel:$regulatedPhoneNumber")
        }
        // Throwable is caught so that any failure to start the dialer, not only a missing handler,
        // ends in the unavailable toast.
        try {
            AppContextHolder.accessor.context.startActivity(intent)
        } catch (e: Throwable) {
            showUnavailableToast()
        }
    }

    fun buildOngoingDetailUrl(deliveryId: String, orderId: String, storeId: String, serviceType: Int): String {
        return DeepLinks.reactNativeBaseUrl +
                "/@shopee-rn/main/ORDER_ONGOING_DETAIL?deliveryId=$deliveryId&orderId=$orderId&storeId=$storeId&serviceType=$serviceType"
    }

    /**
     * Pairs a sheet item with its tap action; showActionSheet splits them into the item list and a
     * callback map keyed by itemId.
     */
    data class ActionItemWrapper(
        val actionSheetItem: ActionSheetItem,
        val clickCallBack: () -> Unit
    )
}
