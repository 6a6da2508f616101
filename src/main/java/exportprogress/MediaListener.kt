package exportprogress

/** The media listener under this package's name. */
typealias MediaListener = app.media.listener.MediaListener
