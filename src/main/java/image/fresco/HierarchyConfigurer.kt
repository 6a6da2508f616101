/*
 * Applies view attribute values from a TypedArray to a Fresco drawee hierarchy. applyAttributes
 * reads each attribute and routes it to a setter. The setters resolve resource ids through
 * getDrawableSafely2 and scale-type ints through ScaleTypeMapper.fromInt. The pressed-state
 * overlay goes to the GenericDraweeHierarchyBuilder and every other value to an existing
 * GenericDraweeHierarchy. Rounding attributes are gathered into a RoundParams, turned into circle
 * or per-corner Fresco RoundingParams, and then given overlay color, border and padding.
 */
package image.fresco

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams

object HierarchyConfigurer {

    /**
     * Mutates and returns the given RoundingParams. Overlay color and border are set only when
     * their color is non-null. Negative border width and padding are clamped to 0, so a width of
     * -2 becomes 0. Padding is applied only for BITMAP_ONLY rounding.
     */
    private fun applyRounding(roundingParams: RoundingParams, RoundParams: RoundParams): RoundingParams {
        val defaultOverlayColor = RoundParams.roundWithOverlayColor
        if (defaultOverlayColor != null) roundingParams.setOverlayColor(defaultOverlayColor)
        val roundingBorderColor = RoundParams.roundingBorderColor
        if (roundingBorderColor != null) roundingParams.setBorder(roundingBorderColor, 0.0f.coerceAtLeast(RoundParams.roundingBorderWidth))
        if (RoundingParams.RoundingMethod.BITMAP_ONLY == roundingParams.roundingMethod) roundingParams.setPadding(0.0f.coerceAtLeast(RoundParams.roundingBorderPadding))
        return roundingParams
    }

    /**
     * Absent resource ids are read as -1, which getDrawableSafely2 turns into a null drawable.
     * Absent scale types are read as -1 and passed to ScaleTypeMapper.fromInt unchanged.
     */
    fun applyAttributes(context: Context, builder: GenericDraweeHierarchyBuilder, hierarchy: GenericDraweeHierarchy?, ta: TypedArray) {
        if (ta.hasValue(ImageAttrs.PRESSED_STATE_OVERLAY_IMAGE)) setPressedStateOverlayFromRes(context, builder, ta.getResourceId(ImageAttrs.PRESSED_STATE_OVERLAY_IMAGE, -1))
        // Every step below needs a hierarchy. The pressed-state overlay above only needs the
        // builder, so it is applied even when the hierarchy is null.
        hierarchy ?: return
        if (ta.hasValue(ImageAttrs.ACTUAL_IMAGE_SCALE_TYPE)) applyScaleType(hierarchy, ta.getInt(ImageAttrs.ACTUAL_IMAGE_SCALE_TYPE, -1))
        // Fade duration is set on every call: without the attribute it becomes 0, replacing
        // whatever the hierarchy had.
        if (ta.hasValue(ImageAttrs.FADE_DURATION)) hierarchy.setFadeDuration(ta.getInt(ImageAttrs.FADE_DURATION, 0)) else hierarchy.setFadeDuration(0)
        if (ta.hasValue(ImageAttrs.PLACEHOLDER_IMAGE)) setPlaceholderImageFromRes(hierarchy, context, ta.getResourceId(ImageAttrs.PLACEHOLDER_IMAGE, -1), ta.getInt(ImageAttrs.PLACEHOLDER_IMAGE_SCALE_TYPE, -1))
        if (ta.hasValue(ImageAttrs.RETRY_IMAGE)) setRetryImageFromRes(hierarchy, context, ta.getResourceId(ImageAttrs.RETRY_IMAGE, -1), ta.getInt(ImageAttrs.RETRY_IMAGE_SCALE_TYPE, -1))
        if (ta.hasValue(ImageAttrs.FAILURE_IMAGE)) setFailureImageFromRes(hierarchy, context, ta.getResourceId(ImageAttrs.FAILURE_IMAGE, -1), ta.getInt(ImageAttrs.FAILURE_IMAGE_SCALE_TYPE, -1))
        if (ta.hasValue(ImageAttrs.BACKGROUND_IMAGE)) setBackgroundImageFromRes(context, hierarchy, ta.getResourceId(ImageAttrs.BACKGROUND_IMAGE, -1))
        if (ta.hasValue(ImageAttrs.OVERLAY_IMAGE)) setOverlayImageFromRes(context, hierarchy, ta.getResourceId(ImageAttrs.OVERLAY_IMAGE, -1))
        // The attribute's boolean value turns on circle rounding.
        val asCircle = ta.getBoolean(ImageAttrs.ROUND_AS_CIRCLE, false)
        // The corner radius is read even when round-as-circle is set; applyRoundingParams ignores
        // it in that case.
        val roundedCornerRadius = ta.getDimension(ImageAttrs.ROUNDED_CORNER_RADIUS, 0f)
        val topLeft = ta.getBoolean(ImageAttrs.ROUND_TOP_LEFT, false)
        val topRight = ta.getBoolean(ImageAttrs.ROUND_TOP_RIGHT, false)
        val bottomRight = ta.getBoolean(ImageAttrs.ROUND_BOTTOM_RIGHT, false)
        val bottomLeft = ta.getBoolean(ImageAttrs.ROUND_BOTTOM_LEFT, false)
        // The colors stay null when the attribute is absent, so applyRounding can skip overlay and
        // border. A default of 0 from getColor would otherwise count as a real, transparent color.
        val overlayColor = if (ta.hasValue(ImageAttrs.ROUND_WITH_OVERLAY_COLOR)) ta.getColor(ImageAttrs.ROUND_WITH_OVERLAY_COLOR, 0) else null
        val padding = ta.getDimension(ImageAttrs.ROUNDING_BORDER_PADDING, 0f)
        val borderColor = if (ta.hasValue(ImageAttrs.ROUNDING_BORDER_COLOR)) ta.getColor(ImageAttrs.ROUNDING_BORDER_COLOR, 0) else null
        val borderWidth = ta.getDimension(ImageAttrs.ROUNDING_BORDER_WIDTH, 0f)
        val roundParams = RoundParams(asCircle, roundedCornerRadius, topLeft, topRight, bottomRight, bottomLeft, overlayColor, borderWidth, borderColor, padding)
        // Rounding params are replaced on every call that reaches this point. With no rounding
        // attributes, all corner flags are false, so all four radii become 0.
        applyRoundingParams(hierarchy, roundParams)
    }

    fun setFailureImageFromRes(hierarchy: GenericDraweeHierarchy, context: Context, @DrawableRes drawableId: Int, scaleTypeInt: Int) {
        setFailureImage(hierarchy, context.getDrawableSafely2(drawableId), ScaleTypeMapper.fromInt(scaleTypeInt))
    }

    /**
     * The placeholder and retry setters follow the same pattern. A null scale type from the mapper
     * selects the single-argument overload, which passes no scale type.
     */
    fun setFailureImage(hierarchy: GenericDraweeHierarchy, drawable: Drawable?, scaleType: ScalingUtils.ScaleType?) {
        if (scaleType != null) hierarchy.setFailureImage(drawable, scaleType) else hierarchy.setFailureImage(drawable)
    }

    fun setPlaceholderImageFromRes(hierarchy: GenericDraweeHierarchy, context: Context, @DrawableRes drawableId: Int, scaleTypeInt: Int) {
        setPlaceholderImage(hierarchy, context.getDrawableSafely2(drawableId), ScaleTypeMapper.fromInt(scaleTypeInt))
    }

    fun setPlaceholderImage(hierarchy: GenericDraweeHierarchy, drawable: Drawable?, scaleType: ScalingUtils.ScaleType?) {
        if (scaleType != null) hierarchy.setPlaceholderImage(drawable, scaleType) else hierarchy.setPlaceholderImage(drawable)
    }

    fun setRetryImageFromRes(hierarchy: GenericDraweeHierarchy, context: Context, @DrawableRes drawableId: Int, scaleTypeInt: Int) {
        setRetryImage(hierarchy, context.getDrawableSafely2(drawableId), ScaleTypeMapper.fromInt(scaleTypeInt))
    }

    fun setRetryImage(hierarchy: GenericDraweeHierarchy, drawable: Drawable?, scaleType: ScalingUtils.ScaleType?) {
        if (scaleType != null) hierarchy.setRetryImage(drawable, scaleType) else hierarchy.setRetryImage(drawable)
    }

    /**
     * Circle rounding takes precedence: when it is set, the corner flags and radius are not used.
     */
    fun applyRoundingParams(hierarchy: GenericDraweeHierarchy, params: RoundParams) {
        if (params.roundAsCircle) {
            hierarchy.roundingParams = applyRounding(RoundingParams.asCircle(), params)
            return
        }
        // Each corner gets the shared radius only if its flag is set. For example, radius 8 with
        // only the top corners flagged gives radii 8, 8, 0, 0 (top-left, top-right, bottom-right,
        // bottom-left).
        val roundingParams = RoundingParams.fromCornersRadii(
                if (params.roundTopLeft) params.roundedCornerRadius else 0f,
                if (params.roundTopRight) params.roundedCornerRadius else 0f,
                if (params.roundBottomRight) params.roundedCornerRadius else 0f,
                if (params.roundBottomLeft) params.roundedCornerRadius else 0f
        )
        hierarchy.roundingParams = applyRounding(roundingParams, params)
    }

    fun applyScaleType(hierarchy: GenericDraweeHierarchy, scaleTypeInt: Int) {
        hierarchy.actualImageScaleType = ScaleTypeMapper.fromInt(scaleTypeInt)
    }

    fun setBackgroundImageFromRes(context: Context, hierarchy: GenericDraweeHierarchy, @DrawableRes drawableId: Int) {
        setBackgroundImage(hierarchy, context.getDrawableSafely2(drawableId))
    }

    /**
     * A null drawable, such as one from resource id -1, is passed straight to the hierarchy, as it
     * is in setOverlayImage.
     */
    fun setBackgroundImage(hierarchy: GenericDraweeHierarchy, drawable: Drawable?) {
        hierarchy.setBackgroundImage(drawable)
    }

    fun setOverlayImageFromRes(context: Context, hierarchy: GenericDraweeHierarchy, @DrawableRes drawableId: Int) {
        setOverlayImage(hierarchy, context.getDrawableSafely2(drawableId))
    }

    fun setOverlayImage(hierarchy: GenericDraweeHierarchy, drawable: Drawable?) {
        hierarchy.setOverlayImage(drawable)
    }

    /**
     * Targets the builder, not a hierarchy, so the overlay affects only hierarchies that this
     * builder builds afterwards.
     */
    fun setPressedStateOverlayFromRes(context: Context, builder: GenericDraweeHierarchyBuilder, @DrawableRes drawableId: Int) {
        builder.setPressedStateOverlay(context.getDrawableSafely2(drawableId))
    }

}
