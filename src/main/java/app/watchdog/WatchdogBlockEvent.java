/*
 * Watchdog event whose name is fixed to "watchdog_block" through the WatchdogEvent constructor.
 */
package app.watchdog;

import app.event.WatchdogEvent;

public class WatchdogBlockEvent extends WatchdogEvent {
    public WatchdogBlockEvent() {
        super("watchdog_block");
    }
}
