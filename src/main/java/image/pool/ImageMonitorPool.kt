package image.pool

/** The image collectors' records of the requests in flight, by url. */
typealias ImageMonitorPool = image.cache.ImageInfoCache
