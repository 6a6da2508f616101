package app.event

/** An event the watchdog reports (an ANR, a blocked main thread), known by its [name]. */
abstract class WatchdogEvent(val name: String)
