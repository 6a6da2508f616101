package failure

/**
 * A request that came back without the result it was made for.
 */
class ResultException(message: String) : Exception(message)
