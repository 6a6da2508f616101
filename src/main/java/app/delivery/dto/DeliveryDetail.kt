package app.delivery.dto

import android.os.Parcelable
import app.delivery2.CashTransaction
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

/**
 * One delivery order of an assignment push ("delivery_order"): its ids, where it is picked up
 * (store or pickup address) and dropped, the package, the fees (money strings), the pickup code and
 * the item flags the order labels read (hub, instant preparation, COD), and the cash the driver
 * collects (shipping fee and COD amount of a food order, cash in and out of an SPX order).
 */
@Parcelize
data class DeliveryDetail(
    @SerializedName("id") val id: String? = null,
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("delivery_order_id") val deliveryOrderId: String? = null,
    @SerializedName("store") val store: StoreSummary? = null,
    @SerializedName("pickup_address") val pickupAddress: DeliveryAddress? = null,
    @SerializedName("drop_address") val dropAddress: DeliveryAddress? = null,
    @SerializedName("delivery_package") val deliveryPackage: DeliveryPackage? = null,
    @SerializedName("package_info") val packageInfo: String? = null,
    @SerializedName("remark") val remark: String? = null,
    @SerializedName("pickup_code") val pickupCode: String? = null,
    @SerializedName("sort_index") val sortIndex: Int? = null,
    @SerializedName("category_id") val categoryId: Int? = null,
    @SerializedName("delivery_fee") val deliveryFee: String? = null,
    @SerializedName("extra_fee") val extraFee: String? = null,
    @SerializedName("parking_fee") val parkingFee: String? = null,
    @SerializedName("item_flags") val itemFlags: ItemFlags? = null,
    @SerializedName("shipping_fee") val shippingFee: String? = null,
    @SerializedName("cod_amount") val codAmount: String? = null,
    @SerializedName("cash_in") val cashIn: CashTransaction? = null,
    @SerializedName("cash_out") val cashOut: CashTransaction? = null,
) : Parcelable {

    /** Flags of the order's items: 1 = set. */
    @Parcelize
    data class ItemFlags(
        @SerializedName("hub") val hub: Int? = null,
        @SerializedName("instant_prep") val instantPrep: Int? = null,
        @SerializedName("cod_r0") val codR0: Int? = null,
        @SerializedName("cod") val cod: Int? = null,
    ) : Parcelable
}
