package image.fresco

import com.facebook.drawee.R.styleable as Drawee

/** Indices in FeedbackConfig.draweeAttributes (Fresco's GenericDraweeHierarchy attributes) that HierarchyConfigurer reads. */
object ImageAttrs {
    val ACTUAL_IMAGE_SCALE_TYPE = Drawee.GenericDraweeHierarchy_actualImageScaleType
    val BACKGROUND_IMAGE = Drawee.GenericDraweeHierarchy_backgroundImage
    val FADE_DURATION = Drawee.GenericDraweeHierarchy_fadeDuration
    val FAILURE_IMAGE = Drawee.GenericDraweeHierarchy_failureImage
    val FAILURE_IMAGE_SCALE_TYPE = Drawee.GenericDraweeHierarchy_failureImageScaleType
    val OVERLAY_IMAGE = Drawee.GenericDraweeHierarchy_overlayImage
    val PLACEHOLDER_IMAGE = Drawee.GenericDraweeHierarchy_placeholderImage
    val PLACEHOLDER_IMAGE_SCALE_TYPE = Drawee.GenericDraweeHierarchy_placeholderImageScaleType
    val PRESSED_STATE_OVERLAY_IMAGE = Drawee.GenericDraweeHierarchy_pressedStateOverlayImage
    val RETRY_IMAGE = Drawee.GenericDraweeHierarchy_retryImage
    val RETRY_IMAGE_SCALE_TYPE = Drawee.GenericDraweeHierarchy_retryImageScaleType
    val ROUND_AS_CIRCLE = Drawee.GenericDraweeHierarchy_roundAsCircle
    val ROUND_BOTTOM_LEFT = Drawee.GenericDraweeHierarchy_roundBottomLeft
    val ROUND_BOTTOM_RIGHT = Drawee.GenericDraweeHierarchy_roundBottomRight
    val ROUND_TOP_LEFT = Drawee.GenericDraweeHierarchy_roundTopLeft
    val ROUND_TOP_RIGHT = Drawee.GenericDraweeHierarchy_roundTopRight
    val ROUND_WITH_OVERLAY_COLOR = Drawee.GenericDraweeHierarchy_roundWithOverlayColor
    val ROUNDED_CORNER_RADIUS = Drawee.GenericDraweeHierarchy_roundedCornerRadius
    val ROUNDING_BORDER_COLOR = Drawee.GenericDraweeHierarchy_roundingBorderColor
    val ROUNDING_BORDER_PADDING = Drawee.GenericDraweeHierarchy_roundingBorderPadding
    val ROUNDING_BORDER_WIDTH = Drawee.GenericDraweeHierarchy_roundingBorderWidth
}
