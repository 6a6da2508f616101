package routes

import router.AppRouteParams
import router.BaseRoute
import java.util.TreeMap

/** The app's route groups by route type; the navigator asks it which route opens a link. */
class RouterRegistry private constructor() {
    private val groups = TreeMap<Int, ReactRoute>()

    /** Registers [route] under [type]; a later group of the same type replaces the earlier one. */
    @Synchronized
    fun register(type: Int, route: ReactRoute) {
        groups[type] = route
    }

    /**
     * The route type and route that open [params]: the group of [type] when it takes the link, else
     * the lowest type whose group takes it.
     */
    @Synchronized
    fun resolve(params: AppRouteParams, type: Int = 0): Pair<Int, BaseRoute>? {
        groups[type]?.find(params)?.let { return type to it }
        for ((type, group) in groups) {
            group.find(params)?.let { return type to it }
        }
        return null
    }

    companion object {
        private val instance = RouterRegistry()

        @JvmStatic
        fun getInstance(): RouterRegistry = instance

        /** A new, empty registry, for a navigator of its own routes only. */
        @JvmStatic
        fun init(): RouterRegistry = RouterRegistry()
    }
}
