package com.dalveren.demoluban.portal

import com.dalveren.luban.base.logger.LLog
import config.LubanEnv

/**
 * The SDK's portal self-test pages (block, leak makers). In a debug run start() names them in the
 * log, so a tester can open them; it starts nothing by itself.
 */
class PortalTestDemo {
    fun start() {
        if (LubanEnv.isDebug) {
            LLog.info("PortalTestDemo", "portal test pages: ${BLOCK_TEST_PAGE}")
        }
    }

    private companion object {
        const val BLOCK_TEST_PAGE = "com.dalveren.demoluban.portal.block.BlockTestActivity"
    }
}
