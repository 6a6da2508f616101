package app.context4

/**
 * Told by the host about its connection environment; AppContextHolder keeps the one that LuBanInit
 * sets. NoopListener is the default.
 */
interface ConnectEnvProvider
