package com.dalveren.foody.driver.ar

import com.airbnb.lottie.LottieAnimationView

// Minified member names the notification page calls, handed on to the real library.

/** Lottie's cancelAnimation. */
internal fun LottieAnimationView.G() = cancelAnimation()
