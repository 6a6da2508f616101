/*
 * Turns an account issue code into either a React Native event or a dialog on the main activity.
 * handleIssue forwards three account-link codes to React Native and stops there. Otherwise toIssue
 * maps the code to one of six indexes in DialogIssueTypes and ignores every other code. The index
 * picks the dialog's title, message, button label and click action, all assembled in showDialog.
 * The dialog field keeps one dialog at a time, dismissing the previous one before building the
 * next.
 */
package checkin

import android.content.DialogInterface
import app.AppContextHolder
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.my.R
import app.dialog3.CommonDialog
import app.hybrid.router.HybridPageLauncher
import app.log.LoggerFacade
import app.network4.NetworkUtils2
import app.servicelocator.ServiceLoader
import strings.StringResolver

class SppAccountIssueHandler(
    private val mainActivity: MainActivity,
) {

    /**
     * The last dialog built, kept so that showDialog can dismiss it and a new issue replaces the
     * earlier dialog rather than stacking on it.
     */
    private var dialog: CommonDialog? = null

    /**
     * Passed as the OK button handler in showDialog; it logs the issue index and dismisses the
     * dialog.
     */
    private fun onDialogCanceled(issueType: Int, di: DialogInterface, i: Int) {
        LoggerFacade.debug(TAG) {"User canceled dialog, issueType: ${SppIssue(issueType)}"}
        di.dismiss()
    }

    fun handleIssue(type: Int) {
        // Account link codes are forwarded to React Native instead of showing a dialog
        if(NetworkUtils2.containsCode(type, arrayListOf(1220091, 1220093, 1220092))) {
            ServiceLoader.getService(IReactService::class.java)
                ?.emitEventToRN("sppAccountLinkEvent", type)
            // Returning here means no dialog is built for these codes, and any dialog already open
            // stays as it is.
            return
        }
        // Codes outside the six mapped in toIssue give null, so the method returns without
        // touching the dialog.
        val issueType = type.toIssue() ?: return
        issueType.type

        // A new dialog is built on every call, even for the same issue index, because showDialog
        // dismisses the old one first.
        dialog = showDialog(dialog, issueType.type)
        if(dialog?.isShowing == false) {
            dialog?.show()
        }

    }
    /**
     * Picks the positive button action by issue index; handleIssue never reaches the else branch,
     * since toIssue only produces indexes 0 to 5.
     */
    private fun createClickListener(
        issueType: Int,
    ): DialogInterface.OnClickListener {
        return when(issueType) {
            DialogIssueTypes.inactive -> DialogInterface.OnClickListener { di, i -> openShopeePaySetup(di, i) }
            DialogIssueTypes.banned -> DialogInterface.OnClickListener { di, i -> openLinkedAccountHelp(di, i) }
            DialogIssueTypes.deleted -> DialogInterface.OnClickListener { di, i -> openAccountRestrictionHelp(di, i) }
            DialogIssueTypes.kycFailed-> DialogInterface.OnClickListener { di, i -> openKycHelp(di, i) }
            DialogIssueTypes.uidNotExist -> DialogInterface.OnClickListener { di, i -> openShopeePayAccountUpdate(di, i) }
            DialogIssueTypes.uidNotConsistent -> DialogInterface.OnClickListener { di, i -> openShopeePayAccountUpdateFallback(di, i) }
            else -> DialogInterface.OnClickListener { di, i -> onDefaultClick(di, i) }
        }
    }

    private fun openShopeePaySetup(
        di: DialogInterface,
        i: Int,
    ) {
        ServiceLoader.getService(IReactService::class.java)?.openRNPage(
            "@shopee-rn/shopeepay/SHOPEEPAY_FLOW_SETUP", null, null, null
        )
    }

    /**
     * This and the next two help actions each route a fixed article address through openHelpUrl.
     */
    private fun openLinkedAccountHelp(
        di: DialogInterface,
        i: Int,
    ) {
        openHelpUrl("https://help.example/portal/article/126330?source=2")
    }

    private fun openAccountRestrictionHelp(
        di: DialogInterface,
        i: Int,
    ) {
        openHelpUrl("https://help.example/portal/article/126648?source=2")
    }

    private fun openKycHelp(
        di: DialogInterface,
        i: Int,
    ) {
        openHelpUrl("https://help.example/portal/article/72961?source=2")
    }

    private fun openShopeePayAccountUpdate(
        di: DialogInterface,
        i: Int,
    ) {
        ServiceLoader.getService(IReactService::class.java)
            ?.openRNPage(
                "@shopee-rn/main/UPDATE_PROFILE_SHOPEE_PAY_ACCOUNT", null, null, null
            )
    }

    private fun openShopeePayAccountUpdateFallback(
        di: DialogInterface,
        i: Int,
    ) {

        ServiceLoader.getService(IReactService::class.java)
            ?.openRNPage(
                "@shopee-rn/main/UPDATE_PROFILE_SHOPEE_PAY_ACCOUNT", null, null, null
            )
    }

    private fun onDefaultClick(
        di: DialogInterface,
        i: Int,
    ) {
        HybridPageLauncher.instance.openHybridPage()
    }

    /**
     * Unknown indexes fall back to the KYC-failed message text.
     */
    private fun getDialogContent(issueType: Int): String {
        return when (issueType) {
            DialogIssueTypes.inactive -> StringResolver.resolve(R.string.inactive_spp_aacount_dialog_content)
            DialogIssueTypes.banned -> StringResolver.resolve(R.string.banned_spp_aacount_dialog_content)
            DialogIssueTypes.deleted -> StringResolver.resolve(R.string.deleted_spp_aacount_dialog_content)
            DialogIssueTypes.kycFailed -> StringResolver.resolve(R.string.kyc_failed_spp_aacount_dialog_content)
            DialogIssueTypes.uidNotExist -> StringResolver.resolve(R.string.shopee_uid_not_exist_dialog_content)
            DialogIssueTypes.uidNotConsistent -> StringResolver.resolve(R.string.shopee_uid_not_consistent_dialog_content)
            else -> StringResolver.resolve(R.string.kyc_failed_spp_aacount_dialog_content)
        }
    }

    /**
     * Branches match getDialogContent. A new issue index needs a case here, in getDialogContent,
     * in createButtonConfig and in createClickListener, or it falls to the else texts and actions.
     */
    private fun getDialogTitle(issueType: Int): String {
        return when (issueType) {
            DialogIssueTypes.inactive -> StringResolver.resolve(R.string.inactive_spp_aacount_dialog_title)
            DialogIssueTypes.banned -> StringResolver.resolve(R.string.banned_spp_aacount_dialog_title)
            DialogIssueTypes.deleted -> StringResolver.resolve(R.string.deleted_spp_aacount_dialog_title)
            DialogIssueTypes.kycFailed -> StringResolver.resolve(R.string.kyc_failed_spp_aacount_dialog_title)
            DialogIssueTypes.uidNotExist -> StringResolver.resolve(R.string.shopee_uid_not_exist_dialog_title)
            DialogIssueTypes.uidNotConsistent -> StringResolver.resolve(R.string.shopee_uid_not_consistent_dialog_title)
            else -> StringResolver.resolve(R.string.kyc_failed_spp_aacount_dialog_title)
        }
    }

    /**
     * Maps a code to an issue; for example, 1220029 gives index 3 (kycFailed), and any code not
     * listed returns null.
     */
    private fun Int.toIssue(): SppIssue? {
        return when(this) {
            1220086 -> SppIssue(DialogIssueTypes.inactive)
            1220087 -> SppIssue(DialogIssueTypes.banned)
            1220088 -> SppIssue(DialogIssueTypes.deleted)
            1220029 -> SppIssue(DialogIssueTypes.kycFailed)
            1220095 -> SppIssue(DialogIssueTypes.uidNotExist)
            1220097 -> SppIssue(DialogIssueTypes.uidNotConsistent)
            else -> null
        }
    }

    /**
     * Indexes 0 to 5 are unwrapped from SppIssue, so each field is a plain Int matched in the when
     * branches.
     */
    object DialogIssueTypes {
        val inactive = SppIssue(0).type
        val banned = SppIssue(1).type
        val deleted = SppIssue(2).type
        val kycFailed = SppIssue(3).type
        val uidNotExist = SppIssue(4).type
        val uidNotConsistent = SppIssue(5).type
    }

    /**
     * Dismisses the dialog passed in, then builds a cancelable title-and-message dialog on
     * mainActivity. The caller must store the result so the next call can dismiss it.
     */
    private fun showDialog(
        currentDialog: CommonDialog?,
        issueType: Int,
    ): CommonDialog {
        currentDialog?.dismiss()
        val titleBuilder = CommonDialog.Builder.TitleMessageBuilder()
            .setTitle(getDialogTitle(issueType))
            .setMessage(getDialogContent(issueType))
        val builder = titleBuilder.setPositiveButton(
            StringResolver.resolve(R.string.ok),
            { di: DialogInterface, i: Int ->
                onDialogCanceled(
                    issueType,
                    di,
                    i
                )
            }
        ).setCancelable(true)
        // Attaches the index-specific label, brand color and click action to the positive button,
        // after the OK handler above has been set.
        builder.setPositiveButtonSetting(createButtonConfig(issueType))
        return builder.create(mainActivity)
    }

    private fun createButtonConfig(
        issueType: Int,
    ): CommonDialog.ButtonSetting {
        // Only inactive and the two uid cases get their own label; banned, deleted and kycFailed
        // share the help label, matching their help-article actions.
        val btnText = when (issueType) {
            DialogIssueTypes.inactive -> StringResolver.resolve(R.string.dialog_btn_active)
            DialogIssueTypes.uidNotExist -> StringResolver.resolve(R.string.update_now)
            DialogIssueTypes.uidNotConsistent -> StringResolver.resolve(R.string.update_now)
            else -> StringResolver.resolve(R.string.help)
        }
        return CommonDialog.ButtonSetting(
            text = btnText,
            color = AppContextHolder.getAppContext().resources.getColor(R.color.brand),
            dismissIfClick = true,
            clickListener = createClickListener(issueType),
        )
    }

    /**
     * Requests the hybrid page route with the address under the "url" key; without a router
     * service, nothing is opened.
     */
    private fun openHelpUrl(url: String) {
        ServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")
            ?.putString("url", url)
            ?.build()
    }


    /**
     * Wraps the issue index; the log in onDialogCanceled prints it through its generated toString,
     * for example SppIssue(type=3).
     */
    inline class SppIssue(val type: Int)

    companion object {
        private const val TAG = "SppCheckInPreTask"
    }
}
