/*
 * Watchdog event whose name is fixed to "watchdog_anr" through the WatchdogEvent constructor.
 */
package app.watchdog;

import app.event.WatchdogEvent;

public class WatchdogAnrEvent extends WatchdogEvent {
    public WatchdogAnrEvent() {
        super("watchdog_anr");
    }
}
