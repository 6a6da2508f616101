package app.orderedit

import com.google.gson.annotations.SerializedName

/**
 * The id is nullable with a null default, so a payload without it still deserializes.
 */
data class StoreInfo(

  @SerializedName("id")
  val id: String? = null,
) {
  /** The store's id, as OrderEditProcessor names it. */
  val storeId: String? get() = id
}
