package app.dialog

import com.airbnb.lottie.LottieAnimationView
import com.google.android.flexbox.FlexboxLayout

// Minified member names the binding adapters call, handed on to the real libraries.

/** Lottie's playAnimation. */
internal fun LottieAnimationView.Q() = playAnimation()

/** Lottie's pauseAnimation. */
internal fun LottieAnimationView.P() = pauseAnimation()

/** Flexbox's flex-shrink of a child (0: the chip keeps its size). */
internal fun FlexboxLayout.LayoutParams.a(flexShrink: Float) {
    this.flexShrink = flexShrink
}
