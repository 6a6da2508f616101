package app.delivery.dto

import android.os.Parcelable
import app.delivery2.CashTransaction
import kotlinx.parcelize.Parcelize
import yc.c_2

/**
 * One delivery order of an assignment push ("delivery_order"): its ids, where it is picked up
 * (store or pickup address) and dropped, the package, the fees (money strings), the pickup code and
 * the item flags the order labels read (hub, instant preparation, COD), and the cash the driver
 * collects (shipping fee and COD amount of a food order, cash in and out of an SPX order).
 */
@Parcelize
data class DeliveryDetail(
    @c_2("id") val id: String? = null,
    @c_2("order_id") val orderId: String? = null,
    @c_2("delivery_order_id") val deliveryOrderId: String? = null,
    @c_2("store") val store: StoreSummary? = null,
    @c_2("pickup_address") val pickupAddress: DeliveryAddress? = null,
    @c_2("drop_address") val dropAddress: DeliveryAddress? = null,
    @c_2("delivery_package") val deliveryPackage: DeliveryPackage? = null,
    @c_2("package_info") val packageInfo: String? = null,
    @c_2("remark") val remark: String? = null,
    @c_2("pickup_code") val pickupCode: String? = null,
    @c_2("sort_index") val sortIndex: Int? = null,
    @c_2("category_id") val categoryId: Int? = null,
    @c_2("delivery_fee") val deliveryFee: String? = null,
    @c_2("extra_fee") val extraFee: String? = null,
    @c_2("parking_fee") val parkingFee: String? = null,
    @c_2("item_flags") val itemFlags: ItemFlags? = null,
    @c_2("shipping_fee") val shippingFee: String? = null,
    @c_2("cod_amount") val codAmount: String? = null,
    @c_2("cash_in") val cashIn: CashTransaction? = null,
    @c_2("cash_out") val cashOut: CashTransaction? = null,
) : Parcelable {

    /** Flags of the order's items: 1 = set. */
    @Parcelize
    data class ItemFlags(
        @c_2("hub") val hub: Int? = null,
        @c_2("instant_prep") val instantPrep: Int? = null,
        @c_2("cod_r0") val codR0: Int? = null,
        @c_2("cod") val cod: Int? = null,
    ) : Parcelable
}
