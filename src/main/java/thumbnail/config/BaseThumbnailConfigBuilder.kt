package thumbnail.config

/** The base of the thumbnail config builders; the builders hold all their settings themselves. */
open class BaseThumbnailConfigBuilder
