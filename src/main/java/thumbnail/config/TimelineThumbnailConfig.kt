/*
 * Adds an optional timeline, settable only inside the class, to the base thumbnail settings.
 */
package thumbnail.config

import com.dalveren.sz.solnerix.SolneRixTimeline

class TimelineThumbnailConfig protected constructor() : BaseThumbnailConfig(null) {

    var timeline: SolneRixTimeline? = null
        private set

}
