package app.ids2

/**
 * Order pop-up state shared by the push processors: a new order pop, a completed order refreshing
 * it, and a cancelled / edited order clearing what was waiting to pop.
 */
object PopStateManager {
    @JvmStatic
    val instance: PopStateManager get() = this

    /** Order pops announced since the last reset. */
    @Volatile
    var pendingOrderPops: Int = 0
        private set

    /** When an order pop was last announced or refreshed (0 after a reset). */
    @Volatile
    var lastUpdateTime: Long = 0L
        private set

    @JvmStatic
    fun onNewOrderPop() {
        pendingOrderPops++
        lastUpdateTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun refresh() {
        lastUpdateTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun reset() {
        pendingOrderPops = 0
        lastUpdateTime = 0L
    }

    fun clearState() = reset()
}
