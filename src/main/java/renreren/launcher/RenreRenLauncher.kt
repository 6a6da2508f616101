/*
 * Locates and launches a payment app's merchant gateway. findRenreRenApp checks the package is
 * installed and signed as expected, optionally resolves a linking activity, and returns an Int
 * status as the Pair's second value: 0 success, 2 not installed, 3 no linking activity, 6
 * signature mismatch. launchGateway opens the gateway on 0 or an installation screen on 2 and 3.
 */
package renreren.launcher

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import renreren.sdk.storage.ActivityUtils
import renreren.sdk.storage.RenrerenStorage
import renreren.sdk.storage.LogFacade
import app.media8.PaymentRequest
import com.renreren.sdk.v2.activity.RenreRenInstallationActivity
import com.renreren.sdk.v2.activity.MerchantGatewayActivity

object RenreRenLauncher {

    /**
     * Returns the installed RenreRen app's version code, or 65535 when no signature matches.
     */
    @SuppressLint("PackageManagerGetSignatures", "WrongConstant")
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVerifiedVersionCode(pm: PackageManager) : Int {
        // Both lookups throw NameNotFoundException when the package is absent, which
        // findRenreRenApp turns into status 2.
        val renreRenPackageInfo = pm.getPackageInfo("com.beeasy.toppay", 0)
        val renreRenVerifiedPublicKeys = pm.getPackageInfo("com.beeasy.toppay", PackageManager.GET_SIGNATURES).signatures
        // Returns the version code on the first signature whose hashCode equals the fixed value;
        // with none matching, 65535 is the marker findRenreRenApp maps to status 6.
        for (p in renreRenVerifiedPublicKeys) {
            if (p.hashCode() == 971237025) {
                return renreRenPackageInfo.versionCode
            }
        }
        return 65535
    }

    fun findLinkingGateway(pm: PackageManager, code: Int) : Pair<String?, Int> {
        val intent = Intent().apply {
            action = "renreren.app.gateway.ACTION.LINKING"
        }
        val infoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        if (infoList == null || infoList.size == 0) {
            LogFacade.log("RenreRenSdk.findLinkingGateway() - ERROR_RENREREN_APP_VERSION_TOO_LOW")
            return Pair(null, 3)
        }

        // The first matching activity's class name is stored via RenrerenStorage.init and returned
        // with status 0; any further matches are ignored.
        RenrerenStorage.init(gateway = infoList[0].activityInfo.name)
        LogFacade.log("RenreRenSdk.findLinkingGateway() - RESULT_SUCCESS")
        return Pair(infoList[0].activityInfo.name, 0)
    }

    @SuppressLint("PackageManagerGetSignatures")
    fun findRenreRenApp(activity: Activity, needFindLinkingGateway: Boolean) : Pair<String?, Int> {
        val pm = activity.applicationContext.packageManager
        var code: Int
        try {
            code = getVerifiedVersionCode(pm)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            LogFacade.log("RenreRenSdk.findRenreRenApp() - ERROR_RENREREN_APP_NOT_INSTALLED")
            return Pair(null, 2)
        }

        if (code == 65535) {
            LogFacade.log("RenreRenSdk.findRenreRenApp() - ERROR_RENREREN_SIGNATURE_INVALID")
            return Pair(null, 6)
        }

        if (needFindLinkingGateway) {
            return findLinkingGateway(pm, code)
        }

        LogFacade.log("RenreRenSdk.findRenreRenApp() - RESULT_SUCCESS")
        return Pair(null, 0)
    }


    fun <T : Any> launchGateway(context: T, request: PaymentRequest) {
        // A context that findActivity cannot resolve to an Activity throws NullPointerException
        // before any lookup.
        val activity = ActivityUtils.findActivity(context)
                ?: throw NullPointerException()
        val status = findRenreRenApp(activity, true).second

        // Status 6 and any other code reach the empty branch, so nothing is launched.
        when (status) {
            0 -> {
                MerchantGatewayActivity.start(activity, request)
            }

            //RenreRen not installed
            2 -> {
                // Only the reference is carried into the installation request, with a maxLength
                // that differs between the not-installed and too-old cases.
                val linkingRequest = PaymentRequest(request.reference, maxLength = 4097)
                RenreRenInstallationActivity.start(context, linkingRequest)
            }

            //RenreRen version too low
            3 -> {
                val linkingRequest = PaymentRequest(request.reference, maxLength = 4098)
                RenreRenInstallationActivity.start(context, linkingRequest)
            }

            else -> {}
        }
    }
}
