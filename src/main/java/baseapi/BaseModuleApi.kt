package baseapi

/** The facade over one module API (base.BaseApi), under the name the launch and LCP facades use. */
typealias BaseModuleApi<T> = base.BaseApi<T>
