/*
 * Gates network monitoring. The enable switch and sample rate are read from ConfigHolder's config
 * once, when the object initializes. isReady then adds a fresh PerformanceTracker sampling check
 * on each read.
 */
package net.quavotia

import app.common.LazyFactory
import app.config4.ConfigHolder
import app.config5.NetworkMonitorConfig
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker

/**
 * 网络监控开关：总闸与采样选号两层。
 *
 * 接入点通过 [isAvailable]（是否开启）+ [isReady]（是否命中采样）判断放行；开关与采样率在初始化时读取一次。
 */
object NetworkGate {

    /**
     * This must stay above isAvailable and sampleRate. Initializers run in declaration order, and
     * both read engine, which reads this lazy.
     */
    private val engineLazy = LazyFactory.createLazy {
        ConfigHolder.configManager.config.netMonitorConfig
    }

    /** 配置开关。 */
    val isAvailable: Boolean = engine.enable

    private val sampleRate: Int = engine.sampleRate

    val engine: NetworkMonitorConfig get() = engineLazy.value

    /** 开关开启且命中 PerformanceTracker 采样时为 true。 */
    val isReady: Boolean
        get() = isAvailable && PerformanceTracker.isSampled(sampleRate, 10000)
}
