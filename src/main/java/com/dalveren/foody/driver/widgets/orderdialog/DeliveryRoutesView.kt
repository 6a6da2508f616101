/*
 * Fills a route summary for a delivery order from its list of route points, picking one of four
 * layouts by how many points there are. bindOrderRoutes inflates the chosen binding into this view
 * and fills names, details and distances through the shared setters below. The first point's
 * orderType picks the wording. The warehouse type swaps in warehouse labels, shows the warehouse
 * tips and hides the distance rows after the first; other types show start and end labels. Points
 * flagged new get a tag span before their text.
 */
package com.dalveren.foody.driver.widgets.orderdialog

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.my.R
import app.common.LazyFactory
import app.databinding.RouteItemBinding
import app.databinding.RoutesItemBinding
import app.databinding.RoutesItemBinding2
import app.databinding.RoutesItemTypePddBinding
import delivery.order.DeliveryRouteItem
import resource.StringResolver
import tag.NewTagTitle
import util.formatDouble

class DeliveryRoutesView : ConstraintLayout {
    companion object {
        /**
         * Compared against the first point's orderType and, in the four-point layout, against the
         * second point's pointType.
         */
        private const val POINT_TYPE_START = 1
        private const val POINT_TYPE_WAREHOUSE = 5
    }

    /**
     * Span put in front of the text of points whose isNew is true, followed by a space.
     */
    private val mNewTagSpan: SpannableString by LazyFactory.create(NewTagTitle.instance)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Each call inflates with attachToRoot true, so a new layout is added as a child next to any
     * layouts from earlier calls.
     */
    fun bindOrderRoutes(order: List<DeliveryRouteItem>) {
        val routeItem0 = order.firstOrNull()
        // An empty list or a null first point falls back to 1, the start type.
        val startLabelType = routeItem0?.orderType ?: 1
        when (getLayoutType(order)) {
            // Covers lists of 0, 1 or more than 4 points: the first point, the last point and a
            // collapsed middle.
            4 -> {
                val binding = RoutesItemBinding2.inflate(
                    LayoutInflater.from(context),
                    this,
                    true
                )
                binding.pointOneNameText.text = order.firstOrNull()?.name ?: ""
                binding.pointOneDetailText.text = order.firstOrNull()?.detail ?: ""
                binding.pointOneDetailText.isVisible = startLabelType == POINT_TYPE_START
                setDetailText(binding.detailOneText, order.lastOrNull())
                setDistanceText(binding.distanceOneText, order.firstOrNull()?.distance)
                // The second distance sums every point after the first, with nulls counted as 0.
                // Distances 1200, null, 800, 500 give 0 + 800 + 500 = 1300, passed on as 1.3.
                setDistanceText(
                    binding.distanceTwoText,
                    order.drop(1).sumOf { it.distance ?: 0 }
                )
                setStartPointLabel(binding.startPointLabel, startLabelType)
                setEndPointLabel(binding.endPointLabel, startLabelType)
                binding.warehouseTips.isVisible = startLabelType == POINT_TYPE_WAREHOUSE
                binding.distanceContainerTwo.isVisible = startLabelType != POINT_TYPE_WAREHOUSE
                // Number of points between the first and the last, for example 3 for a five-point
                // list.
                setIncludingLocations(binding.xLocationsLabel, order.size - 2)
                // The dot flags a new point inside the collapsed middle; the last point shows its
                // own tag through setDetailText.
                binding.redDot.isVisible = hasNewTagInMiddle(order)
            }
            // Four points: each point gets its own row and distance.
            3 -> {
                val binding = RoutesItemBinding.inflate(
                    LayoutInflater.from(context),
                    this,
                    true
                )

                val routeItem1 = order.firstOrNull()
                val routeItem2 = order.getOrNull(1)
                val routeItem3 = order.getOrNull(2)
                val routeItem4 = order.lastOrNull()
                setPointName(binding.p1Name, routeItem1)
                binding.p1Detail.text = routeItem1?.detail ?: ""
                binding.p1Detail.isVisible = startLabelType == POINT_TYPE_START
                // Elvis binds tighter than ==, so a missing second point or a null pointType
                // counts as the start type and is shown as a pickup with name and detail. Any
                // other pointType shows it as a drop point with its detail, or its name when the
                // detail is blank.
                if (routeItem2?.pointType ?: POINT_TYPE_START == POINT_TYPE_START) {
                    setPointName(binding.p2Name, routeItem2)
                    binding.p2Detail.text = routeItem2?.detail ?: ""
                    binding.p2Detail.isVisible = startLabelType == POINT_TYPE_START
                    binding.pointIcon2.setBackgroundResource(R.drawable.bg_pick_point)
                } else {
                    setDetailText(binding.p2Name, routeItem2)
                    binding.p2Detail.isVisible = false
                    binding.pointIcon2.setBackgroundResource(R.drawable.bg_drop_point)
                }
                setDetailText(binding.d1Detail, routeItem3)
                setDetailText(binding.d2Detail, routeItem4)
                setDistanceText(binding.distance1, routeItem1?.distance)
                setDistanceText(binding.distance2, routeItem2?.distance)
                setDistanceText(binding.distance3, routeItem3?.distance)
                setDistanceText(binding.distance4, routeItem4?.distance)
                setStartPointLabel(binding.startPointLabel, startLabelType)
                setEndPointLabel(binding.endPointLabel, startLabelType)
                binding.warehouseTips.isVisible = startLabelType == POINT_TYPE_WAREHOUSE
                binding.distanceContainer2.isVisible = startLabelType != POINT_TYPE_WAREHOUSE
                binding.distanceContainer3.isVisible = startLabelType != POINT_TYPE_WAREHOUSE
                binding.distanceContainer4.isVisible = startLabelType != POINT_TYPE_WAREHOUSE
            }
            // Three points: a start row, then two detail rows.
            2 -> {
                val binding = RoutesItemTypePddBinding.inflate(
                    LayoutInflater.from(context),
                    this,
                    true
                )
                binding.p1Name.text = order.firstOrNull()?.name ?: ""
                binding.p1Detail.text = order.firstOrNull()?.detail ?: ""
                binding.p1Detail.isVisible = startLabelType == POINT_TYPE_START
                setDetailText(binding.d1Detail, order.getOrNull(1))
                setDetailText(binding.d2Detail, order.lastOrNull())
                setDistanceText(binding.distance1, order.firstOrNull()?.distance)
                setDistanceText(binding.distance2, order.getOrNull(1)?.distance)
                setDistanceText(binding.distance3, order.lastOrNull()?.distance)
                setStartPointLabel(binding.startPointLabel, startLabelType)
                setEndPointLabel(binding.endPointLabel, startLabelType)
                binding.warehouseTips.isVisible = startLabelType == POINT_TYPE_WAREHOUSE
                binding.distanceContainer2.isVisible = startLabelType != POINT_TYPE_WAREHOUSE
                binding.distanceContainer3.isVisible = startLabelType != POINT_TYPE_WAREHOUSE
            }
            // Two points: start and end only.
            1 -> {
                val binding =
                    RouteItemBinding.inflate(LayoutInflater.from(context), this, true)

                binding.p1Name.text = order.firstOrNull()?.name ?: ""
                binding.p1Detail.text = order.firstOrNull()?.detail ?: ""
                setDetailText(binding.d1Detail, order.lastOrNull())
                binding.p1Detail.isVisible = startLabelType == POINT_TYPE_START
                setDistanceText(binding.distance1, order.firstOrNull()?.distance)
                setDistanceText(binding.distance2, order.lastOrNull()?.distance)
                setStartPointLabel(binding.startPointLabel, startLabelType)
                setEndPointLabel(binding.endPointLabel, startLabelType)
                binding.warehouseTips.isVisible = startLabelType == POINT_TYPE_WAREHOUSE
                binding.distanceContainer2.isVisible = startLabelType != POINT_TYPE_WAREHOUSE
            }
        }
    }

    // whether any point between the first and the last one carries the new tag
    fun hasNewTagInMiddle(list: List<DeliveryRouteItem>): Boolean {
        // Besides leaving no middle, this guard keeps subList from getting an end below its start
        // for lists of 0 or 1 points.
        if (list.size < 3) {
            return false
        }
        // Both ends are left out; for 4 points only indices 1 and 2 are checked.
        return list.subList(1, list.size - 1).any { routeItem -> routeItem.isNew }
    }

    // picks the layout variant from the number of route points
    fun getLayoutType(list: List<DeliveryRouteItem>): Int {
        // Sizes outside 2..4, including 0 and 1, fall to 4, the collapsed layout.
        return when (list.size) {
            2 -> 1
            3 -> 2
            4 -> 3
            else -> 4
        }
    }

    fun setStartPointLabel(
        view: RobotoTextView,
        startLabelType: Int?,
    ) {
        // Any type other than the warehouse one, including null, gets the start-point label.
        view.text = if (startLabelType == POINT_TYPE_WAREHOUSE) {
            StringResolver.getString(R.string.spx_warehouse_address)
        } else {
            StringResolver.getString(R.string.label_start_point)
        }
    }

    fun setEndPointLabel(
        view: RobotoTextView,
        startLabelType: Int?,
    ) {
        view.text = if (startLabelType == POINT_TYPE_WAREHOUSE) {
            StringResolver.getString(R.string.spx_warehouse_delivery_area)
        } else {
            StringResolver.getString(R.string.label_end_point)
        }
    }

    fun setDetailText(view: RobotoTextView, routeItem: DeliveryRouteItem?) {
        // Falls back to the name when the detail is null, empty or only whitespace, and to an
        // empty string when there is no item.
        var displayText = routeItem?.detail
        if (displayText.isNullOrBlank()) {
            displayText = routeItem?.name ?: ""
        }
        val detailText = SpannableStringBuilder()
        if (routeItem?.isNew == true) {
            detailText.append(mNewTagSpan)
            detailText.append(" ")
        }
        detailText.append(displayText)
        view.text = detailText
    }

    fun setIncludingLocations(view: RobotoTextView, count: Int) {
        // The count is formatted into the string resource, then its first occurrence in the result
        // is given a fixed color.
        val text = view.context.getString(R.string.including_n_locations, count)
        val spannableString = SpannableString(text)
        // The span covers only the digits of count, for example 2 characters for 12.
        val startIndex = text.indexOf(count.toString())
        val endIndex = startIndex + count.toString().length

        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#EE4D2D")),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.text = spannableString
    }

    fun setPointName(view: RobotoTextView, routeItem: DeliveryRouteItem?) {
        // Unlike setDetailText, this always shows the name and never the detail.
        val displayText = routeItem?.name
        val detailText = SpannableStringBuilder()
        if (routeItem?.isNew == true) {
            detailText.append(mNewTagSpan)
            detailText.append(" ")
        }
        detailText.append(displayText ?: "")
        view.text = detailText
    }

    fun setDistanceText(view: RobotoTextView, distance: Int?) {
        // Null counts as 0 and the value is divided by 1000, so 2350 becomes 2.35, which
        // formatDouble is asked to show with 1 digit.
        val realDistance = (distance ?: 0) / 1000.0
        view.text = realDistance.formatDouble(1)
    }
}
