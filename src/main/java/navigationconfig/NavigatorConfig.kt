package navigationconfig

import navigation.ActivityAnimator
import navigation.NavigationAnimator

/** ReactImpl's name for building the navigator's transitions by route type (a NavigationAnimator). */
class NavigatorConfig private constructor() {

    class Builder {
        private val animators = NavigationAnimator.Builder()

        fun putAnimator(type: Int, animator: ActivityAnimator): Builder {
            animators.addAnimator(type, animator)
            return this
        }

        fun build(): NavigationAnimator = animators.build()
    }
}
