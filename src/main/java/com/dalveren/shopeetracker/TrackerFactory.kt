/*
 * Exposes one shared instance of each tracking reporter through a singleton object, created once
 * when the object is first used. @JvmStatic lets Java code read each one as a static getter.
 */
package com.dalveren.shopeetracker

import app.tracker.DataSender
import app.tracker.LogSender
import app.crypto.DataPointListener
import app.crypto.DataPointReporter
import event.tracker.EventReporter
import event.tracker.EventReporterImpl
import tracking.EventDispatcher2
import tracking.EventListener2
import app.tracker2.DataReporter
import app.tracker2.DefaultDataReporter

object TrackerFactory {
    @JvmStatic
    val dataPoint: DataPointListener = DataPointReporter()
    @JvmStatic
    val performance: EventReporter = EventReporterImpl()
    @JvmStatic
    val apmsTracker: DataSender = LogSender()
    @JvmStatic
    val ubtTracker: DataReporter = DefaultDataReporter()
    @JvmStatic
    val realtimeTracker: EventListener2 = EventDispatcher2()
    /**
     * Returns the TrackingUtil object itself, so Java callers can reach it through this factory.
     */
    @JvmStatic
    val helper: TrackingUtil
        get() = TrackingUtil
}
