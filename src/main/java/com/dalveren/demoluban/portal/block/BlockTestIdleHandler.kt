package com.dalveren.demoluban.portal.block

import android.os.MessageQueue
import com.dalveren.luban.base.logger.LLog

/**
 * The block test's idle handler: when the main queue goes idle it stalls the main thread for
 * 500 ms once, so the block monitor sees a block outside any message.
 */
class BlockTestIdleHandler : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        Thread.sleep(500)
        LLog.log("LooperActivity", "Test Idle Handler")
        return false
    }
}
