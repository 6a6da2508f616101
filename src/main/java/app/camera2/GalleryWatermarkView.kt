/*
 * A ConstraintLayout that inflates its fixed watermark layout into itself when constructed, and
 * can be created both from code and from XML.
 */
package app.camera2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalveren.foody.driver.my.R

class GalleryWatermarkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.choose_from_gallery_watermark_view, this, true)
    }
}
