/*
 * Global slot for the optional load monitor, volatile for cross-thread visibility.
 */
package com.dalveren.react.modules.imageview.monitor

object ReactImageLoadMonitorManager {
    @Volatile
    var imageLoadMonitor: IImageLoadMonitor? = null
}
