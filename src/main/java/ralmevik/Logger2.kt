package ralmevik

interface Logger2{
    /**
     * A null tag lets each implementation choose its own default tag.
     */
    fun log(tag: String? = null, message: String)

    /** Logs [message] under the default tag. */
    fun logT(message: String) = log(message = message)
}
