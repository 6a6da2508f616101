package app.media8

import java.io.Serializable

/**
 * Abstract request model.
 */
abstract class BaseRequest : Serializable {
    /**
     * Request type defining type of the request
     * @return integer indicating type of the implementing request
     */
    abstract val requestType: Int

    /**
     * Maximum length of this request.
     */
    abstract val maxLength: Int
}
