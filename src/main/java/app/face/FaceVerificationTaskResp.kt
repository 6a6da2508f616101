package app.face

import yc.c_2

/**
 * tasks defaults to null, so callers must handle null as well as empty.
 */
data class FaceVerificationTaskResp(
    @c_2("tasks")
    var tasks: List<FaceVerificationTask>? = null
)
