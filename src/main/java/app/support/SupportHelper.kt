/*
 * Builds support and account actions as router navigations and click actions. These are: opening a
 * help article, a wallet entry, a customer-service entry and the list of account-deletion
 * requirements shown to the user. Texts come from resources through StringResolver or the app
 * context.
 */
package app.support

import accountdelete.ClickAction
import accountdelete.DeletionRequirementsUiStates
import android.net.Uri
import android.text.SpannableString
import app.servicelocator.ServiceLoader
import app.AppUtils
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.my.R
import number.format.SpanUtils
import resources.StringResolver
import ui.titlebar.TitleBarInfo

object SupportHelper {

    private const val URL_HELP_ARTICLE = "https://help.example/portal/article/142708?source=2"


    fun isEnabled(): Boolean {
        return false
    }

    /**
     * Each step of the chain is null-safe, so nothing happens if the router service or a builder
     * step returns null.
     */
    fun openHelpArticle() {
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/main/hybrid")
            ?.putString(
                "url",
                URL_HELP_ARTICLE
            )
            ?.navigate()
    }

    /**
     * A positive balance gives the withdraw title; zero or a negative balance gives the top-up
     * title, so 0 maps to to_topup. The action URL is the same in both cases.
     */
    fun getWalletItem(walletBalance: Long): ClickAction {
        return ClickAction(
            title = StringResolver.getString(if (walletBalance > 0) R.string.to_withdraw else R.string.to_topup),
            actionUrl = "foody://driver/rn/@shopee-rn/main/WALLET"
        )
    }

    fun getContactCsItem(): ClickAction {
        // The article URL is decoded and placed as-is into the url query parameter of the action
        // link.
        return ClickAction(
            title = AppUtils.getContext().getString(R.string.contact_cs),
            actionUrl = "foody://driver/h5?url=${Uri.decode(URL_HELP_ARTICLE)}"
        )
    }
    fun getEmptySpannable(): SpannableString {
        return SpannableString("")
    }

    fun getDeleteAccountRequirements(): List<DeletionRequirementsUiStates> {
        // Builds four requirements in a fixed order. Only the first has a clickable span, which
        // opens a web form through the router with a default TitleBarInfo. toList at the end
        // returns a copy as a read-only List.
        return mutableListOf<DeletionRequirementsUiStates>().apply {

            //1. Quite job
            val spannabled = with(SpanUtils) { StringResolver.getString(R.string.delete_account_requirement_quite_work).makeClickable(
                StringResolver.getString(R.string.quite_work_spannable)
            ) {
                ServiceLoader.getService(IRouterService::class.java)
                    ?.build("/main/hybrid")
                    ?.putString("url", "https://help.example/portal/webform/f7bc284f13c646f8965ba91be98e24ee")
                    ?.putParcelable("titleBar", TitleBarInfo())
                    ?.navigate()
            } }
            add(DeletionRequirementsUiStates(spannabled))

            //2.Wallet
            add(
                DeletionRequirementsUiStates(
                    SpannableString(StringResolver.getString(R.string.delete_account_requirement_wallet))
                )
            )
            //3.orders
            add(
                DeletionRequirementsUiStates(
                    SpannableString(StringResolver.getString(R.string.delete_account_requirement_orders))
                )
            )
            //4.prileTia settlement
            add(
                DeletionRequirementsUiStates(SpannableString(StringResolver.getString(R.string.delete_account_requirement_priletia_settlement)))
            )
        }.toList()
    }

}
