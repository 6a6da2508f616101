package router

/** The route registry under the package the web account module imports: [routes.RouterRegistry]. */
typealias RouterRegistry = routes.RouterRegistry
