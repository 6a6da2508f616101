package chatinterceptor

/** The live chat SDK's request interceptors the app adds (none so far). */
class InterceptorRegistry
