package routes

import router.AppRouteParams
import router.BaseRoute

/** A named group of routes registered under one route type (ReactImpl: "React-Native"). */
class ReactRoute(val name: String) {
    private val launchers = ArrayList<BaseRoute>()

    fun addLauncher(launcher: BaseRoute): ReactRoute {
        launchers.add(launcher)
        return this
    }

    /** The first route, in the order added, whose path takes [params]; null when none does. */
    fun find(params: AppRouteParams): BaseRoute? = launchers.firstOrNull { it.path.matches2(params) }
}
