package app.tracking9

/** The current and previous page tags a media job's detect-task reports carry. */
class BizInfo(var pageTag: String? = null, var prePageTag: String? = null)
