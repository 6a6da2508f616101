package com.renbelia.android.core.job.block

import app.service.ServiceLocator
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.base.logger.LLog

/** Hands a main-thread block to the APM block module (ModuleRegistry registers it with ServiceLocator). */
object BlockReporter {
    fun report(type: BlockType, stackTraces: Array<StackTraceElement>, startTime: Long, endTime: Long) {
        LLog.warn("BlockTask", "main thread blocked ($type) for ${endTime - startTime} ms at ${stackTraces.firstOrNull()}")
        ServiceLocator.get(BlockModuleApi::class.java)?.reportBlock(type, stackTraces, startTime, endTime)
    }
}
