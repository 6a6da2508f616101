package debug

/**
 * The two actions the driver test page runs three seconds after it is asked
 * (DriverTestActivity.delayedFirstActionCoroutine / delayedSecondActionCoroutine). Nothing in the
 * app says what they do, so each does nothing.
 */
class DebugActions {
    fun firstAction() {
    }

    fun secondAction() {
    }
}
