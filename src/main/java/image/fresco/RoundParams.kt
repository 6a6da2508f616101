/*
 * Immutable rounding options: a circle flag, a corner radius with per-corner switches, an optional
 * overlay colour, and border width, colour and padding.
 */
package image.fresco

data class RoundParams(
  val roundAsCircle: Boolean,
  val roundedCornerRadius: Float,
  val roundTopLeft: Boolean,
  val roundTopRight: Boolean,
  val roundBottomRight: Boolean,
  val roundBottomLeft: Boolean,
  val roundWithOverlayColor: Int?,
  val roundingBorderWidth: Float,
  val roundingBorderColor: Int?,
  val roundingBorderPadding: Float)
