/*
 * Wraps the Google Pay Wallet API. It creates a PaymentsClient for a chosen environment, and it
 * maps the payment sheet's activity result to a GooglePayRequestPaymentResponse.
 */
package app.googlepay

import android.app.Activity
import android.content.Intent
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.dalveren.web.sdk.bridge.protocol.googlepay.GooglePayRequestPaymentResponse

object GooglePayClient {
    /**
     * The environment value goes straight into WalletOptions, for example a WalletConstants
     * environment constant.
     */
    fun createPaymentsClient(environment: Int, activity: Activity): PaymentsClient {
        return Wallet.getPaymentsClient(
            activity, Wallet.WalletOptions.Builder()
                .setEnvironment(environment).build()
        )
    }

    /**
     * The mapping is as follows. OK with payment data gives success, and OK with no intent or no
     * payment data gives dataNull. Canceled gives cancelled. RESULT_ERROR gives error with its
     * Status, or statusNull if there is no Status. Any other code throws IllegalArgumentException.
     */
    fun parseResult(resultCode: Int, data: Intent?): GooglePayRequestPaymentResponse {
        return when (resultCode) {
            Activity.RESULT_OK -> {
                // The inner return leaves the function, so dataNull below is reached only when the
                // intent or its payment data is null.
                data?.let {
                    PaymentData.getFromIntent(it)?.let {
                        return GooglePayRequestPaymentResponse.success(it)
                    }
                }
                return GooglePayRequestPaymentResponse.dataNull()
            }
            Activity.RESULT_CANCELED -> GooglePayRequestPaymentResponse.cancelled()
            AutoResolveHelper.RESULT_ERROR -> {
                AutoResolveHelper.getStatusFromIntent(data)?.let {
                    return GooglePayRequestPaymentResponse.error(it)
                }
                return GooglePayRequestPaymentResponse.statusNull()
            }
            else -> throw IllegalArgumentException("Result code is neither Activity.RESULT_OK nor Activity.RESULT_CANCELED or AutoResolveHelper.RESULT_ERROR.")
        }
    }
}
