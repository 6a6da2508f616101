/*
 * Builds the label list for a multi-assignment push as pairs of a LabelTypeKey ordinal and display
 * text. buildOrderLabels merges the push's delivery lists, adds a service-type label, then runs a
 * chain of add*Label helpers chosen by the group service type. Each helper receives the same
 * mutable list, appends at most one pair and returns that same list, so the call order sets the
 * label order. Several labels carry empty text, and the DeliveryPackage extensions format weight,
 * dimensions and type names from string resources.
 */
package app.ids2

import app.AppUtils
import app.delivery.dto.DeliveryPackage
import app.delivery2.CommonDeliveryDTO
import app.delivery2.MultiAssignmentPushProtocol
import app.device5.parseLongOrNull
import app.resources.getResString
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.order.OrderConst.LabelTypeKey
import kotlin.math.roundToInt

/**
 * Counts the deliveries that pass isCodOrderItem. Zero adds nothing, one uses the singular string,
 * and more use the formatted plural, so three COD deliveries format x_cod_orders with 3.
 */
fun addCodOrderLabel(list: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    val codOrderList: MutableList<CommonDeliveryDTO> = ArrayList();
    val iterator = deliveries.iterator();
    while (iterator.hasNext()) {
        val item = iterator.next();
        val result = isCodOrderItem(item);
        if (result) {
            codOrderList.add(item);
        }
    };
    val size = codOrderList.size;
    if (size >= 1) {
        val string: String;
        if (size == 1) {
            string = getResString(R.string.one_cod_order);
        } else {
            string = AppUtils.getContext().getString(R.string.x_cod_orders, size).toString();
        }
        list.add(Pair(LabelTypeKey.COD_ORDER.ordinal, string));
    }
    return list;
}


/**
 * Only a single-delivery list gets this label. Its packageType code maps to one string resource,
 * and a null or unrecognised code leaves the list unchanged.
 */
fun addPackageTypeLabel(list: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    val size = deliveries.size;
    if (size != 1) {
        return list;
    }
    // component1 cannot throw here because the size check above guarantees exactly one element.
    var category = deliveries.component1()?.deliveryOrder?.deliveryPackage?.packageType;
    if (category != null) {
        when (category) {
            5 -> {
                list.add(Pair(LabelTypeKey.PACKAGE_TYPE.ordinal, getResString(R.string.order_label_medical)))
                return list;
            }
            2 -> {
                list.add(Pair(LabelTypeKey.PACKAGE_TYPE.ordinal, getResString(R.string.order_label_type_food)))
                return list;
            }
            4 -> {
                list.add(Pair(LabelTypeKey.PACKAGE_TYPE.ordinal, getResString(R.string.order_label_electronics)))
                return list;
            }
            3 -> {
                list.add(Pair(LabelTypeKey.PACKAGE_TYPE.ordinal, getResString(R.string.order_label_clothing)))
                return list;
            }
            6 -> {
                list.add(Pair(LabelTypeKey.PACKAGE_TYPE.ordinal, getResString(R.string.order_label_others)))
                return list;
            }
            1 -> {
                list.add(Pair(LabelTypeKey.PACKAGE_TYPE.ordinal, getResString(R.string.order_label_document)))
                return list;
            }
            else -> {
                return list;
            }
        }
    } else {
        return list
    }
}

/**
 * all() is true on an empty list, so an empty delivery list still gets the hub label. A null order
 * or null flags counts as not hub and blocks the label.
 */
fun addHubLabel(list: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    val flag = deliveries.all {
        it.deliveryOrder?.itemFlags?.hub == 1
    }
    if (flag) {
        list.add(Pair(LabelTypeKey.HUB.ordinal, ""))
    }
    return list
}

/**
 * A single delivery with instantPrep set to 1 is enough to add the label.
 */
fun addInstantPrepLabel(list: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    val flag = deliveries.any {
        it.deliveryOrder?.itemFlags?.instantPrep == 1
    }
    if (flag) {
        list.add(Pair(LabelTypeKey.INSTANT_PREP.ordinal, ""))
    }
    return list
}

/**
 * The fees are summed across all deliveries and the label is added when the total is non-zero.
 * Fees of "5" and "-5" cancel out to 0 and add no label.
 */
fun addParkingFeeLabel(list: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    var total = 0L
    deliveries.forEach {
        total += OrderUtils.parseLongOrZero(it.deliveryOrder?.parkingFee)
    }
    if (total != 0L) {
        list.add(Pair(LabelTypeKey.PARKING_FEE_INCLUSIVE.ordinal, ""))
    }
    return list
}

fun addRrOrderLabel(list: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    val result = deliveries.any {
        // A delivery whose categoryId is null is checked as a null key against IDS.
        IdListHolder.IDS.contains(
            it.deliveryOrder?.categoryId
        )
    }
    if (result) {
        list.add(Pair(LabelTypeKey.RR_ORDER.ordinal, ""))
    }
    return list
}

fun addCodR0sLabel(list: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    // One delivery with codR0 set to 1 is enough to add the label.
    val result = deliveries.any {
        it.deliveryOrder?.itemFlags?.codR0 == 1
    }
    if (result) {
        list.add(Pair(LabelTypeKey.COD_R0S.ordinal, ""))
    }
    return list
}

// Adds no label.
fun addNoneLabel(list: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    return list;
}

/**
 * A single delivery with non-blank weight text is labelled with that text as it is. Any other case
 * falls through to the heaviest-package label prefixed with the max-weight string.
 */
fun addWeightAndSizeLabel(list: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    var packages: DeliveryPackage?;
    var weightText: String?;
    val size = deliveries.size;
    if (size == 1) {
        packages = deliveries.component1()?.deliveryOrder?.deliveryPackage;
        if (packages != null) {
            weightText = packages.getWeightText();
        } else {
            weightText = null;
        }
        if (weightText != null && !weightText.isBlank()) {
            list.add(Pair(LabelTypeKey.WEIGHT_AND_SIZE.ordinal, weightText));
            return list;
        }
    }
    // Otherwise label the heaviest package as the maximum weight
    packages = deliveries.maxByOrNull {
        // Null weights rank as 0. On ties maxByOrNull keeps the first delivery, and an empty list
        // yields null, so nothing is added.
        it.deliveryOrder?.deliveryPackage?.weight ?: 0
    }?.deliveryOrder?.deliveryPackage;
    if (packages != null) {
        val weightText3 = packages.getWeightText();
        // The prefix and the weight text are joined with no separator, and a package whose weight
        // is zero or missing adds no label.
        if (weightText3.isNotBlank()) list.add(Pair(LabelTypeKey.WEIGHT_AND_SIZE.ordinal, "${getResString(R.string.order_label_max_weight)}${weightText3}"))
        return list;
    }
    return list;
}

/**
 * The returned list always starts with the service-type label when the type is recognised. The
 * l1..l5 values are all the same list object as labels.
 */
fun MultiAssignmentPushProtocol.buildOrderLabels(): List<Pair<Int, String>> {
    val labels = ArrayList<kotlin.Pair<Int, String>>()

    val allOrders = getAllOrderItems(this)
    // A missing order or group service type is treated as type 2, which gets the service-type
    // label and the labels of that branch.
    val type = driverDeliveryOrder?.groupServiceType
            ?: 2
    addServiceTypeLabel(labels, type)

    // The set of labels depends on the group service type
    when (type) {
        4 -> {
            val l1 = addCodOrderLabel(labels, allOrders)
            val l2 = addNoneLabel(l1, allOrders)
            val l3 = addCodR0sLabel(l2, allOrders)
            val l4 = addRrOrderLabel(l3, allOrders)
        }

        8 -> {
            val l1 = addCodOrderLabel(labels, allOrders)
            val l2 = addPackageTypeLabel(l1, allOrders)
            val l3 = addWeightAndSizeLabel(l2, allOrders)
        }

        2 -> {
            val l1 = addCodOrderLabel(labels, allOrders)
            val l2 = addHubLabel(l1, allOrders)
            val l3 = addInstantPrepLabel(l2, allOrders)
            val l4 = addParkingFeeLabel(l3, allOrders)
        }

        12 -> {
            val l1 = addCodOrderLabel(labels, allOrders)
            val l2 = addPackageTypeLabel(l1, allOrders)
            val l3 = addNoneLabel(l2, allOrders)
            val l4 = addCodR0sLabel(l3, allOrders)
            val l5 = addRrOrderLabel(l4, allOrders)
        }

        // Type 16 ends up with only its service-type label, because addNoneLabel appends nothing.
        16 -> {
            addNoneLabel(labels, allOrders)
        }
    }

    return labels
}

/**
 * Unrecognised types add no label, so buildOrderLabels then returns an empty list for them.
 */
fun addServiceTypeLabel(labels: MutableList<Pair<Int, String>>, type: Int) {
    val resources = AppUtils.getContext().resources
    when (type) {
        8 -> {
            labels.add(Pair(LabelTypeKey.SERVICE_TYPE_C2C.ordinal, resources.getString(R.string.order_label_c2c)))
        }
        12 -> {
            labels.add(Pair(LabelTypeKey.SERVICE_TYPE_SPX_MULTI.ordinal, resources.getString(R.string.order_label_spx_multi)))
        }
        16 -> {
            labels.add(Pair(LabelTypeKey.SERVICE_TYPE_SAME_DAY.ordinal, resources.getString(R.string.order_label_same_day)))
        }
        4 -> {
            labels.add(Pair(LabelTypeKey.SERVICE_TYPE_ECOMMERCE.ordinal, resources.getString(R.string.order_label_ecommerce)))
        }
        2 -> {
            labels.add(Pair(LabelTypeKey.SERVICE_TYPE_FOOD.ordinal, resources.getString(R.string.order_label_food)))
        }
    }
}

// Whether the delivery involves cash, depending on its service type
fun isCodOrderItem(item: CommonDeliveryDTO): Boolean {
    // Service type 1 sums the shipping fee and COD amount, so "0" and "1500" give 1500 and count
    // as COD. Type 2 relies on the cod flag, type 3 sums cash-in and cash-out, and every other
    // type is false.
    return when (item.serviceType) {
        1 -> {
            val orderInfo = item.deliveryOrder
                ?: return false
            parseWeightOrZero(orderInfo.shippingFee) +
                    parseWeightOrZero(orderInfo.codAmount) > 0L
        }
        2 -> {
            val orderInfo = item.deliveryOrder
                ?: return false
            val flags = orderInfo.itemFlags
                ?: return false
            flags.cod == 1
        }
        3 -> {
            val orderInfo = item.deliveryOrder
                ?: return false
            val cashInAmount = parseWeightOrZero(orderInfo.cashIn?.cashAmount)
            val cashOutAmount = parseWeightOrZero(orderInfo.cashOut?.cashAmount)
            cashInAmount + cashOutAmount > 0L
        }
        else -> false
    }
}

/**
 * Deliveries come before ongoing deliveries, a null list is skipped, and duplicates across the two
 * lists are kept.
 */
fun getAllOrderItems(orderItem: MultiAssignmentPushProtocol): MutableList<CommonDeliveryDTO> {
    val result = ArrayList<CommonDeliveryDTO>()

    orderItem.deliveries?.let { result.addAll(it) }
    orderItem.ongoingDeliveries?.let { result.addAll(it) }

    return result
}

/**
 * Null input gives 0, and so does a string for which parseLongOrNull returns null.
 */
fun parseWeightOrZero(weight: String?): Long =
    weight?.parseLongOrNull() ?: 0

/**
 * A null or non-positive weight gives an empty string, which callers treat as no label. Below 1000
 * the raw number gets the gram unit, for example "850" plus that unit.
 */
fun DeliveryPackage.getWeightText(): String {
    val weight = this.weight
    if (weight == null || weight <= 0) {
        return ""
    }

    val resources = AppUtils.getContext().resources

    if (weight < 1000) {
        val gUnit = resources.getString(R.string.order_label_g)
        return "$weight $gUnit"
    }

    // Weights of 1000 or more are rounded to one decimal in the kg unit. For example, 1260 / 100.0
    // = 12.6 rounds to 13, and 13 / 10.0 gives "1.3", while 1000 gives "1.0".
    return ((weight / 100.0).roundToInt() / 10.0).toString() +
            " ${resources.getString(R.string.order_label_kg)}"
}

fun DeliveryPackage.getDimensionsText(): String {
    val dims = listOf(length, height, width)

    // All three dimensions must be non-null, otherwise the result is empty. The text is ordered
    // length x width x height, which differs from the list order.
    if (dims.all { it != null }) {
        val cmUnit = AppUtils.getContext()
            .resources
            .getString(R.string.order_label_cm)

        return "${length}x${width}x${height} $cmUnit"
    }

    return ""
}

fun DeliveryPackage.getPackageTypeName(): String {
    val resources = AppUtils.getContext().resources
    // Only packageType 1 maps to the document name, and every other value, null included, maps to
    // others.
    return if (packageType == 1) {
        resources.getString(R.string.order_label_document)
    } else {
        resources.getString(R.string.order_label_others)
    }
}
