package ralmevik

import account.ToBAccModule

class ConnectivityChecker {

    /**
     * Reads the network state on every call; nothing is cached.
     */
    fun isConnected2():Boolean = ToBAccModule.config.networkConfig.networkState.isConnected()

}
