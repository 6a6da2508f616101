package responder

/** The media responder under this package's name. */
typealias MediaResponder = app.media.responder.MediaResponder
