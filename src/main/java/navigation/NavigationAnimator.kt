package navigation

/**
 * The navigator's transitions, by the animation type a route asks for.
 */
class NavigationAnimator private constructor(private val animators: Map<Int, ActivityAnimator>) {

    fun getAnimator(type: Int): ActivityAnimator? = animators[type]

    class Builder {
        private val animators = LinkedHashMap<Int, ActivityAnimator>()

        fun addAnimator(type: Int, animator: ActivityAnimator): Builder {
            animators[type] = animator
            return this
        }

        fun build(): NavigationAnimator = NavigationAnimator(LinkedHashMap(animators))
    }
}
