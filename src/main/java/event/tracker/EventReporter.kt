/*
 * Declares the single entry point for reporting an event, which accepts null.
 */
package event.tracker

import event.data.EventData

interface EventReporter {
    fun report(data: EventData?)
}
