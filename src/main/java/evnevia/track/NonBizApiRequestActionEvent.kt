package evnevia.track

import yc.c_2

data class NonBizApiRequestActionEvent(
    @c_2("action_type")
    val action: Int = 0,
    @c_2("action_scene")
    val actionScene: String? = null,
    @c_2("timecost")
    val timeCost: Long = 0,
    @c_2("error")
    val error: NonBizApiRequestResult? = null
)
