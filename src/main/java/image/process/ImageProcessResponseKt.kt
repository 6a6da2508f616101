/*
 * Builds an ImageProcessResponse whose first three fields are null, carrying only the code and
 * message.
 */
package image.process

import com.dalveren.sz.sysalia.image.ImageProcessResponse

internal fun errorResponse(code: Int, msg: String): ImageProcessResponse {
    return ImageProcessResponse(null, null, null, code, msg)
}
