/*
 * Looks up the five chart cell views by id once, at construction; if rootView lacks any of these
 * ids, the null result fails Kotlin's non-null check and construction throws.
 */
package chart

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalveren.foody.driver.my.R

class ChartViewHolder(val rootView: View) {
    val midMarkerBaseline: View = rootView.findViewById(R.id.v_mid_marker_baseline)
    val rightMarkerBaseline: View = rootView.findViewById(R.id.v_right_marker_baseline)
    val yAxisValueText: TextView = rootView.findViewById(R.id.tv_y_axis_value)
    val yAxisRect: ImageView = rootView.findViewById(R.id.iv_y_axis_rect)
    val xAxisInfoText: TextView = rootView.findViewById(R.id.tv_x_axis_info)
}
