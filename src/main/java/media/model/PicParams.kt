/*
 * Media parameters of type 1 holding a picture path and index.
 */
package media.model

class PicParams(
    val picPath: String,
    val picIndex: Int,
) : MediaParamsBase(1)
