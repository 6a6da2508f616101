package delivery.order

import android.os.Parcel
import android.os.Parcelable

/**
 * What an assignment pop shows of the order as a whole: the fee line (fee and note), the incentive
 * ids and the labels (label type to text). Callers name these two ways; each pair is one field:
 * shippingFee = feePrefix, shippingNote = feeSuffix, incentiveIds = incentives, labels = tags.
 */
class OrderDetailData(
    shippingFee: String? = null,
    feePrefix: String? = null,
    shippingNote: String? = null,
    feeSuffix: String? = null,
    incentiveIds: List<Int>? = null,
    incentives: List<Int>? = null,
    labels: List<Pair<Int, String>>? = null,
    tags: List<Pair<Int, String>>? = null,
) : Parcelable {
    var shippingFee: String? = shippingFee ?: feePrefix
    var shippingNote: String? = shippingNote ?: feeSuffix
    var incentiveIds: List<Int> = incentiveIds ?: incentives ?: emptyList()
    var labels: List<Pair<Int, String>> = labels ?: tags ?: emptyList()

    val feePrefix: String? get() = shippingFee
    val feeSuffix: String? get() = shippingNote
    val incentives: List<Int> get() = incentiveIds
    val tags: List<Pair<Int, String>> get() = labels

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shippingFee)
        parcel.writeString(shippingNote)
        parcel.writeInt(incentiveIds.size)
        incentiveIds.forEach { parcel.writeInt(it) }
        parcel.writeInt(labels.size)
        labels.forEach {
            parcel.writeInt(it.first)
            parcel.writeString(it.second)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderDetailData> {
            override fun createFromParcel(parcel: Parcel) = OrderDetailData(
                shippingFee = parcel.readString(),
                shippingNote = parcel.readString(),
                incentiveIds = List(parcel.readInt()) { parcel.readInt() },
                labels = List(parcel.readInt()) { parcel.readInt() to parcel.readString().orEmpty() },
            )

            override fun newArray(size: Int) = arrayOfNulls<OrderDetailData>(size)
        }
    }
}
