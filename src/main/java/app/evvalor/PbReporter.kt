/*
 * Filters report entities by an on/off toggle and a sampling check, then serializes their protobuf
 * payload and gives the bytes to the shared LogManager instance. report filters on the calling
 * thread and sends from a coroutine on the IO dispatcher, while reportSync does all of it on the
 * calling thread and may first try a synchronous accept through sendLog. Both swallow any
 * Throwable.
 */
package app.evvalor

import app.handler.LuBanDispatchers
import app.handler.SafeGlobalScope
import logging.LogManager
import com.dalveren.luban.base.logger.LLog
import beeshop.apm.protocol.DataOuterClass
import com.dalveren.luban.report.reporter_pb.SamplingType
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import monitor.ReportData
import sampling.ConfigTransformer

object PbReporter {
    /**
     * Reports data asynchronously.
     * @param info report entity
     * @param toggle pass false to drop the report.
     * @param sampleRate sampling rate.
     * @param type sampling system used to check the rate.
     */

    fun report(info: ReportData?, toggle: Boolean, sampleRate: Int = 100, type: SamplingType = SamplingType.HUNDRED_PERCENT_SYSTEM) {
        // The catch covers the checks and the launch call only; a failure thrown later inside the
        // launched coroutine does not reach it.
        try {
            // A null entity still gets a tag, so the drop and warning logs work before the null
            // check below.
            val tag = info?.taskName() ?: "PbReporter"
            if (!toggle) {
                LLog.d(tag, "drop $tag info, toggle is off")
                return
            }
            // The same sampleRate goes to hitSampleRate for the hundred system and to
            // hitThousandSample for the thousand system; any other type skips sampling.
            when (type) {
                // 百分系统采样
                SamplingType.HUNDRED_PERCENT_SYSTEM -> {
                    if (!ConfigTransformer.hitSampleRate(sampleRate)) {
                        LLog.d(tag, "drop $tag info, sample rate $sampleRate")
                        return
                    }
                }
                // 千分系统采样
                SamplingType.THOUSAND_PERCENT_SYSTEM -> {
                    if (!ConfigTransformer.hitThousandSample(sampleRate)) {
                        LLog.d(tag, "drop $tag info, thousand sample rate $sampleRate")
                        return
                    }
                }
                else -> {
                    // 不采样
                }
            }
            SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
                // Null entities and ones without protobuf data pass the filters but are only
                // logged, never sent.
                if (info == null || !info.isPbData()) {
                    LLog.w(tag, "can't report $tag, it is not a pb info")
                } else {
                    info.onPreReport()
                    // A payload of another type throws ClassCastException and ends the coroutine;
                    // a null payload is skipped.
                    val pbData = info.getPbData() as DataOuterClass.Data?
                    LLog.logWithData(tag, info, "upload $tag: sampleRate->$sampleRate")
                    pbData?.let {
                        LogManager.getInstance().handle(pbData.toByteArray())
                    }
                }
            }
        } catch (e: Throwable) {
            // never crash
        }
    }

    fun reportSync(info: ReportData?, toggle: Boolean, sampleRate: Int, syncReport: Boolean) {
        try {
            val tag = info?.taskName() ?: "PbReporter"
            if (!toggle) {
                LLog.d(tag, "drop $tag info, toggle is off")
                return
            }
            // Unlike report, this path always uses the hundred-percent check.
            if (!ConfigTransformer.hitSampleRate(sampleRate)) {
                LLog.d(tag, "drop $tag info, sample rate $sampleRate")
                return
            }
            // runBlocking holds the caller until the hand-off ends, and a ClassCastException from
            // the cast below is rethrown here into the catch.
            runBlocking {
                if (info == null || !info.isPbData()) {
                    LLog.w(tag, "can't report $tag, it is not a pb info")
                } else {
                    info.onPreReport()
                    val pbData = info.getPbData() as DataOuterClass.Data?
                    LLog.logWithData(tag, info, "upload(immediate) $tag: sampleRate->$sampleRate")
                    pbData?.let {
                        sendLog(pbData.toByteArray(), syncReport)
                    }
                }
            }
        } catch (e: Throwable) {
            // never crash
        }
    }

    /**
     * With syncReport true, LogManager.accepts is tried first; if it returns false or throws, the
     * bytes go to handle instead. With syncReport false, handle is called directly.
     */
    private fun sendLog(data: ByteArray, syncReport: Boolean) {
        var success = false

        if (syncReport) {
            LLog.d("PbReporter", "tracker try sync log")
            var isSync = false
            try {
                isSync = LogManager.getInstance().accepts(data)
            } catch (e: Throwable) {
                LLog.e("PbReporter", "sync log failed!")
            }

            success = isSync
        }

        if (!success) {
            LLog.d("PbReporter", "tracker fall back to async log")
            LogManager.getInstance().handle(data)
        }
    }
}
