/*
 * Renders a vertical list of rows, one per failed deletion condition, each with a title, body text
 * and an optional action link. Tapping an action opens its URL through the deep link handler and
 * then reports a click event whose button type is chosen by matching the action title against four
 * localized strings.
 */
package com.dalveren.foody.driver.account.deletion.view

import accountdelete.AccountDeleteFailedConditionUiStates
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import common.setThrottledClickListener
import app.databinding.DeletionFailedItemBinding
import deeplink.DeepLinkManager
import app.json.put
import resource.StringResolver
import app.tracking8.TrackerUtils

class DeletionFailedConditionsView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Maps the displayed button title to a fixed tracking key by comparing it with resolved string
     * resources, so the event depends on the title matching the current locale's text exactly. A
     * title equal to none of the four strings sends no event.
     */
    fun trackButtonClick(buttonType: String?) {
        if (buttonType == StringResolver.getString(R.string.account_delete_submit_quit_work_request)) {
            TrackerUtils.track(
                "foody_driver_account_deletion_failed_condition",
                targetType = "button",
                operation = "click",
                data = JsonObject().apply {
                    put("button_type", "submit_quit_work_request")
                })
        } else if (buttonType == StringResolver.getString(R.string.contact_cs)) {
            TrackerUtils.track(
                "foody_driver_account_deletion_failed_condition",
                targetType = "button",
                operation = "click",
                data = JsonObject().apply {
                    put("button_type", "contact_cs")
                })
        } else if (buttonType == StringResolver.getString(R.string.to_topup)) {
            TrackerUtils.track(
                "foody_driver_account_deletion_failed_condition",
                targetType = "button",
                operation = "click",
                data = JsonObject().apply {
                    put("button_type", "to_top_up")
                })
        } else if (buttonType == StringResolver.getString(R.string.to_withdraw)) {
            TrackerUtils.track(
                "foody_driver_account_deletion_failed_condition",
                targetType = "button",
                operation = "click",
                data = JsonObject().apply {
                    put("button_type", "to_withdraw")
                })
        }
    }

    /**
     * Appends one inflated row per item in list order. Existing children are kept, so each call
     * adds rows after any already present, and an empty list adds nothing.
     */
    fun setData(list: List<AccountDeleteFailedConditionUiStates>) {
        list.forEach { item ->
            val contentView =
                LayoutInflater.from(context).inflate(R.layout.delete_failed_conditions_item, this, false)
            val binding = DeletionFailedItemBinding.bind(contentView)
            with(binding) {
                // The icon and action text appear only when the item has a click action; otherwise
                // both are hidden and the text is cleared.
                icAction.isVisible = item.clickAction != null
                tvActionTitle.isVisible = item.clickAction != null
                tvActionTitle.text = item.clickAction?.title ?: ""
                // The listener is set on every row but does nothing when the item has no click
                // action.
                tvActionTitle.setThrottledClickListener {
                    item.clickAction?.let { clickAction ->
                        val url = Uri.parse(clickAction.actionUrl)
                        DeepLinkManager.handleDeepLink(context, url)
                        // Tracking runs after the deep link is handed off and uses the action
                        // title as the button type.
                        trackButtonClick(clickAction.title)
                    }
                }
                tvTitle.text = item.title
                tvContent.text = item.content
            }

            addView(contentView)
        }
    }

    fun initView(context: Context) {
        orientation = VERTICAL
    }
}
