package app.composite

/**
 * The states a BaseFunction task passes through (BaseFunction.state starts at 0, so IDLE is 0).
 */
object FunctionState {
    const val IDLE = 0
    const val RUNNING = 1
    const val DONE = 2
}
