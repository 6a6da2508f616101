package network3

import android.content.Context

/**
 * With a null context, NetworkTypeResolverImpl returns unknown for the name and disconnected for
 * the value.
 */
interface NetworkTypeResolver {
    /**
     * Returns the subtype name of the active mobile network, or "NETWORK_TYPE_UNKNOWN"
     * when there is none or the active network is not a mobile one.
     **/
    fun getTypeName(context: Context?): String

    /**
     * Returns the [NetworkType] value for the current network.
     */
    fun getTypeValue(context: Context?): Int
}
