/*
 * Adapts a view model's onMsgStatusChanged handler into a plain (Int, Long, Long, Long) function
 * value, passing all four arguments through unchanged.
 */
package com.dalveren.foody.driver.im

class MsgStatusChangedReference2(private val receiver: BaseChatViewModel) : Function4<Int, Long, Long, Long, Unit> {
    fun dispatchMsgStatusChanged(p1: Int, p2: Long, p3: Long, p4: Long) {
        receiver.onMsgStatusChanged(p1, p2, p3, p4)
    }
    override fun invoke(p1: Int, p2: Long, p3: Long, p4: Long) = dispatchMsgStatusChanged(p1, p2, p3, p4)
}
