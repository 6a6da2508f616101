/*
 * A wallet push message that may carry a wallet order, a transaction, both or neither.
 */
package app.wallet

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WalletPushInfo(
  @SerializedName("driver_wallet_order") val walletOrderInfo: WalletOrderInfo? = null,
  @SerializedName("transaction") val transactionInfo: TransactionInfo? = null) : Parcelable
