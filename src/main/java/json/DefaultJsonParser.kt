package json

/** The default config converter is the Gson one. */
internal typealias DefaultJsonParser = GsonJsonParser
