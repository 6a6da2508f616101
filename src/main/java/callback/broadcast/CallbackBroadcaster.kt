/*
 * Invokes each callback held in a lazily created copy-on-write list whenever dispatch is called.
 */
package callback.broadcast

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 回调广播器，使用观察者模式管理回调列表
 */
class CallbackBroadcaster : CallbackNotifier {

    private val callbackList by lazy { CopyOnWriteArrayList<() -> Unit>() }

    override fun dispatch() {
        callbackList.forEach { it.invoke() }
    }
}
