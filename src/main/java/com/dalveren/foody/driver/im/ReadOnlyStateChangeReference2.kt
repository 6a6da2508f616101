/*
 * Adapts a view model's onReadOnlyStateChange handler into a plain (Int, Long, Boolean) function
 * value, forwarding the arguments unchanged.
 */
package com.dalveren.foody.driver.im

class ReadOnlyStateChangeReference2(private val receiver: BaseChatViewModel) : Function3<Int, Long, Boolean, Unit> {
    fun dispatchReadOnlyStateChange(p1: Int, p2: Long, p3: Boolean) {
        receiver.onReadOnlyStateChange(p1, p2, p3)
    }
    override fun invoke(p1: Int, p2: Long, p3: Boolean) = dispatchReadOnlyStateChange(p1, p2, p3)
}
