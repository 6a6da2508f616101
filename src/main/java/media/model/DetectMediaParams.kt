/*
 * Media parameters of type 3 that carry byte-based detection parameters.
 */
package media.model

class DetectMediaParams(
    val detectParams: ByteDetectParams,
) : MediaParamsBase(3) {

    companion object {

        /**
         * One shared instance, so changes to its detectParams are seen by every default caller.
         */
        private val DEFAULT = DetectMediaParams(ByteDetectParams())

        val default: DetectMediaParams
            get() = DEFAULT

    }

}
