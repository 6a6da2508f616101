package ralmevik

interface Logger2{
    /**
     * A null tag lets each implementation choose its own default tag.
     */
    fun log(tag: String? = null, message: String)
}
