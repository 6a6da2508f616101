/*
 * Callback contract for tracking data sources; EventDispatcher2 implements it by dispatching.
 */
package tracking

import com.dalveren.shopeetracker.model.EventDataSource

interface EventListener2 {
    fun onEvent(dataSource: EventDataSource)
}
