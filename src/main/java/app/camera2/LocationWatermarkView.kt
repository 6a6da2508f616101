/*
 * A watermark overlay that inflates its layout and shows up to four text lines taken from a
 * WatermarkInfo. The init block sits above the view properties, and initializers run in
 * declaration order, so the layout is inflated before findViewById looks the views up.
 */
package app.camera2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.my.R

class LocationWatermarkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.location_watermark_view, this, true)
    }

    val timeView: RobotoTextView = findViewById(R.id.tvTime)
    val locationView: RobotoTextView = findViewById(R.id.tvLocation)
    val addressView: RobotoTextView = findViewById(R.id.tvAddress)
    val extraView: RobotoTextView = findViewById(R.id.tvExtra)

    fun setWatermarkInfo(watermarkInfo: WatermarkInfo) {
        // A null or blank field hides its line with GONE, so the line takes no space in the
        // layout.
        timeView.visibility = if (watermarkInfo.time.isNullOrBlank()) GONE else VISIBLE
        locationView.visibility = if (watermarkInfo.location.isNullOrBlank()) GONE else VISIBLE
        addressView.visibility = if (watermarkInfo.address.isNullOrBlank()) GONE else VISIBLE
        extraView.visibility = if (watermarkInfo.extra.isNullOrBlank()) GONE else VISIBLE

        // Text is set only for non-null values: a blank string is still written while its view
        // stays hidden, and a null leaves the previous text in place.
        watermarkInfo.time?.let { timeView.text = it }
        watermarkInfo.location?.let { locationView.text = it }
        watermarkInfo.address?.let { addressView.text = it }
        watermarkInfo.extra?.let { extraView.text = it }
    }
}
