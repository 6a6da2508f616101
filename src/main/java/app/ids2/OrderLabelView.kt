/*
 * Builds flex-layout tag views for an order from a (label type, text) pair. setLabel turns the
 * type into a styling lambda stored in extraConfig and returns this. createView then makes a fresh
 * RobotoTextView, gives it wrap-content FlexboxLayout params and runs that lambda on it. The
 * lambdas call either the shared style* functions, which add an icon, or the private apply*
 * variants, which set only a background, text and colour. All of them end in applyTextStyle.
 */
package app.ids2

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import com.google.android.flexbox.FlexboxLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.order.OrderConst.LabelTypeKey

class OrderLabelView(
    private val context: Context,
) {
    /**
     * Holds the styling chosen by the last setLabel call, and null means createView applies only
     * the layout params. It stays set across createView calls, so every view built before the next
     * setLabel gets the same style and text.
     */
    private var extraConfig: ((RobotoTextView) -> Unit)? = null

    /**
     * Gives each view wrap-content FlexboxLayout params, so each tag is sized to its own text
     * inside a FlexboxLayout parent.
     */
    private var defaultConfig: (RobotoTextView) -> Unit = {
        it.layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Each call builds a new view. defaultConfig runs first, so extraConfig can still override the
     * layout params or anything else it sets.
     */
    fun createView(): RobotoTextView {
        return RobotoTextView(context).apply {
            defaultConfig(this)
            extraConfig?.invoke(this)
        }
    }

    /**
     * Info-style labels set no compound drawable. Views come fresh from createView, so there is no
     * icon to clear.
     */
    private fun RobotoTextView.applyInfoLabel(info: String) {
        setBackgroundResource(R.drawable.bg_order_label_info)
        text = info
        applyTextStyle(R.color.black_65, Typeface.BOLD)
    }

    /**
     * This variant and the other no-argument ones take their text from string resources, so
     * setLabel ignores label.second for those types.
     */
    private fun RobotoTextView.applyFastFlowLabel() {
        setBackgroundResource(R.drawable.bg_order_label_info_inst_prep)
        text = this.resources.getString(R.string.fast_flow)
        applyTextStyle(R.color.orange, Typeface.BOLD)
    }

    private fun RobotoTextView.applyParkingFeeLabel() {
        setBackgroundResource(R.drawable.bg_order_label_info_parking_fee)
        text = this.resources.getString(R.string.parking_fee_inclusive)
        applyTextStyle(R.color.orange, Typeface.BOLD)
    }

    private fun RobotoTextView.applyRrOrderLabel() {
        setBackgroundResource(R.drawable.bg_order_label_info_inst_prep)
        text = this.resources.getString(R.string.spx_tag_rr_order)
        applyTextStyle(R.color.orange, Typeface.BOLD)
    }

    private fun RobotoTextView.applyCodLabel(info: String) {
        setBackgroundResource(R.drawable.bg_order_label_cod)
        text = info
        applyTextStyle(R.color.brand, Typeface.BOLD)
    }

    private fun RobotoTextView.applyCodRosLabel() {
        setBackgroundResource(R.drawable.bg_order_label_info_inst_prep)
        text = this.resources.getString(R.string.spx_tag_cod_ros)
        applyTextStyle(R.color.orange, Typeface.BOLD)
    }

    private fun RobotoTextView.applyHubLabel() {
        setBackgroundResource(R.drawable.bg_order_label_info_inst_prep)
        text = this.resources.getString(R.string.hub)
        applyTextStyle(R.color.orange, Typeface.BOLD)
    }

    // Picks the style that createView applies after the default layout params; unknown types get none.
    fun setLabel(label: Pair<Int, String>): OrderLabelView {
        // label.first is matched against LabelTypeKey ordinals, so the caller must pass the
        // ordinal from that same enum. A number from any other scheme picks the wrong style. For
        // example, PACKAGE_TYPE's ordinal gives a black_65 info tag showing label.second, while
        // HUB's ordinal shows the fixed hub string and drops label.second.
        extraConfig = when (label.first) {
            LabelTypeKey.SERVICE_TYPE_SPX_MULTI.ordinal -> {
                {
                    it.styleSpxMulti(label.second)
                }
            }

            LabelTypeKey.SERVICE_TYPE_SAME_DAY.ordinal -> {
                {
                    it.styleSpxShopeeTag(label.second)
                }
            }

            LabelTypeKey.SERVICE_TYPE_ECOMMERCE.ordinal -> {
                {
                    it.styleSpxShopee(label.second)
                }
            }

            LabelTypeKey.SERVICE_TYPE_C2C.ordinal -> {
                {
                    it.styleSpxInstant(label.second)
                }
            }

            LabelTypeKey.SERVICE_TYPE_FOOD.ordinal -> {
                {
                    it.styleFood(label.second)
                }
            }

            LabelTypeKey.SERVICE_TYPE_WAREHOUSE.ordinal -> {
                {
                    it.styleSpxWarehouse(label.second)
                }
            }

            LabelTypeKey.PACKAGE_TYPE.ordinal -> {
                {
                    it.applyInfoLabel(label.second)
                }
            }

            LabelTypeKey.WEIGHT_AND_SIZE.ordinal -> {
                {
                    it.applyInfoLabel(label.second)
                }
            }

            LabelTypeKey.INSTANT_PREP.ordinal -> {
                {
                    it.applyFastFlowLabel()
                }
            }

            LabelTypeKey.PARKING_FEE_INCLUSIVE.ordinal -> {
                {
                    it.applyParkingFeeLabel()
                }
            }

            LabelTypeKey.HUB.ordinal -> {
                {
                    it.applyHubLabel()
                }
            }

            LabelTypeKey.COD_R0S.ordinal -> {
                {
                    it.applyCodRosLabel()
                }
            }

            LabelTypeKey.COD_ORDER.ordinal -> {
                {
                    it.applyCodLabel(label.second)
                }
            }

            LabelTypeKey.RR_ORDER.ordinal -> {
                {
                    it.applyRrOrderLabel()
                }
            }

            else -> {
                null
            }
        }
        // Returning this lets a caller chain setLabel(pair).createView().
        return this
    }
}
