package app.flags

import com.dalveren.foody.driver.my.R

/**
 * The attribute sets the app's custom views read with obtainStyledAttributes, by index (the
 * declare-styleable sets of res/values/react_attrs.xml).
 */
object StyleableAttrIds {
    @JvmField
    val circleProgressBar: IntArray = R.styleable.StatusCircleView

    @JvmField
    val CircleProgressView: IntArray = R.styleable.CircleProgressView

    @JvmField
    val slideViewAttrs: IntArray = R.styleable.SlideView

    @JvmField
    val roundImageView: IntArray = R.styleable.RoundImageView

    @JvmField
    val maxHeightLinearLayout: IntArray = R.styleable.MaxHeightLinearLayout
}
