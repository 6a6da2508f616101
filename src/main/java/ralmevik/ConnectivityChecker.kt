/*
 * Reports connectivity by asking the connection checker in ToBAccModule's error-view config.
 */
package ralmevik

import account.ToBAccModule

class ConnectivityChecker {

    fun isConnected(): Boolean = ToBAccModule.config.errorViewConfig.connectionChecker.isConnected()

}
