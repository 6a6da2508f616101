/*
 * Startup task built with a default network info provider as its initializer.
 */
package network.status

import startup.StartupTask

class DefaultNetworkStatus : StartupTask(NetworkInfoProvider())
