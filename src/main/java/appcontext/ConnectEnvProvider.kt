package appcontext

/** The host's connection-environment provider under this package's name. */
typealias ConnectEnvProvider = app.context4.ConnectEnvProvider
