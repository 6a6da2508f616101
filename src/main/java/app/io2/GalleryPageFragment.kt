package app.io2

/** A listener of the IO module: told of each file event (type and path) the module is notified of. */
interface GalleryPageFragment {
    fun notifyEvent(type: Int, path: String)
}
