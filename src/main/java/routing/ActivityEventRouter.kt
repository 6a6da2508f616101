package routing

import com.dalveren.shopeetracker.model.UserActionV3

/** Hands a performance payload (JSON) to the tracker as a v3 event. */
object ActivityEventRouter {
    @JvmStatic
    fun route(json: String) = UserActionV3.create(json).log()
}
