package app.network12

/**
 * Dispatcher that [NetworkObserver] holds for its network-change events; the observer builds it
 * with no arguments and calls no members on it.
 */
class NetworkDispatcher
