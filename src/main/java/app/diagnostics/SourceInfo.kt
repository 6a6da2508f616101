package app.diagnostics

/**
 * Source info class
 */
class SourceInfo {

    /**
     * error description
     */
    val description: String
        get() = throw NullPointerException()

    /**
     * error title
     */
    val title: String
        get() = throw NullPointerException()

    /**
     * error source
     */
    val source: String
        get() = throw NullPointerException()

}
