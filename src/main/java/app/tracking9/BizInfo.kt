package app.tracking9

/**
 * The pages an event is reported from: the current page's tag and the tag of the page before it.
 */
class BizInfo(val pageTag: String?, val prePageTag: String?)
