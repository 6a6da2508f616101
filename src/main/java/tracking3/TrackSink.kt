package tracking3

/**
 * submit takes a JSON object that has already been serialized to a string.
 */
interface TrackSink {
    /**
     * Post json object
     * @param json the json object in string
     */
    fun submit(json: String)

    fun setForeground(isForeground: Boolean)
    fun clear()
}
