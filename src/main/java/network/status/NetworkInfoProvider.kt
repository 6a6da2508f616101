/*
 * Initializer that reads the current network type name and value from a resolver and hands them
 * straight to the listener in one success response.
 */
package network.status

import android.content.Context
import networkinfo.NetworkInfoResponse
import network3.NetworkTypeResolver
import network3.NetworkTypeResolverImpl
import startup.Initializer

class NetworkInfoProvider(
    private val networkInfoUtils: NetworkTypeResolver = NetworkTypeResolverImpl()
) : Initializer {
    override fun init(context: Context?, listener: Initializer.ResultListener) {
        val networkTypeName = networkInfoUtils.getTypeName(context)
        val networkTypeValue = networkInfoUtils.getTypeValue(context)

        // errorCode is always 0 with an empty message; the value goes into networkType and the
        // name into cellularType.
        listener.onResult(
            NetworkInfoResponse(
                errorCode = 0,
                errorMessage = "",
                networkType = networkTypeValue,
                cellularType = networkTypeName
            )
        )
    }
}
