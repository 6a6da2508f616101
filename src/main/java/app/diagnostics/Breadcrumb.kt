package app.diagnostics

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.JsonStream
import java.io.IOException
import java.util.Date

/**
 * A breadcrumb represents an individual recorded event.
 */
class Breadcrumb internal constructor(
    @JvmField var message: String,
    @JvmField var type: BreadcrumbType,
    @JvmField var metadata: Map<String, Any?>? = mutableMapOf(),
    @JvmField val timestamp: Date = Date()
) {

    /**
     * Creates a [Breadcrumb] object.
     *
     * @param message the breadcrumb name to display
     */
    constructor(message: String) : this(message, BreadcrumbType.MANUAL, mutableMapOf())

    @Throws(IOException::class)
    fun toStream(writer: JsonStream) {
        throw NullPointerException()
    }
}
