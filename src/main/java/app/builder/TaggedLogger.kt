package app.builder

/**
 * The log sink handed to the router: one call per level, each with a tag.
 */
interface TaggedLogger {
    fun debug(tag: String, message: String)
    fun info(tag: String, message: String)
    fun warning(tag: String, message: String)
    fun error(tag: String, message: String)
}
