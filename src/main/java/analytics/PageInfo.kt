/*
 * Data record for one page event: ids and types of this and the previous event, plus mutable
 * timing, parameter and URL fields.
 */
package analytics

data class PageInfo(
  val eventId: String,
  val lastEventId: String,
  var pageType: String,
  val lastPageType: String,
  var paramString: String? = null,
  var mappedPageType: String? = null,
  var startTime: Long = 0,
  var systemStartTime: Long = 0,
  var stayTime: Long = 0,
  var url: String? = null,
)
