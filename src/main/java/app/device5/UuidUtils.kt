package app.device5

import java.util.UUID

object UuidUtils {

    /**
     * Generate a 32 character unique uuid.
     */
    fun generateUuid(): String {
        // The 36-character UUID text loses its four hyphens, leaving 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "")
    }

}
