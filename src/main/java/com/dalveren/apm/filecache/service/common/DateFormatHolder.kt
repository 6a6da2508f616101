package com.dalveren.apm.filecache.service.common

/** A per-thread date format of one pattern (formatNow / getFormatter), as the file cache's callers name it. */
typealias DateFormatHolder = app.cache5.ThreadLocalDateFormat
