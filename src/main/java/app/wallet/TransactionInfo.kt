/*
 * A wallet transaction's id and creation time, mapped from JSON by Gson and parcelable.
 */
package app.wallet

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TransactionInfo(
  @SerializedName("id")
  val id: String? = null,
  @SerializedName("create_time")
  val createTime: String? = null
) : Parcelable
