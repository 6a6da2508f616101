/*
 * Implements NetworkModuleApi. okhttpInterceptor returns a NoopInterceptor, and the two oktcp
 * interceptors come from tcpinterceptor implementations. All three report methods have empty
 * bodies, so NetInfo and isCrucial are discarded.
 */
package network2

import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.api.network.okhttp.data.NetInfo
import oktcp.OktcpInterceptor
import oktcp.OktcpPushInterceptor
import tcpinterceptor.OktcpInterceptorImpl
import tcpinterceptor.OktcpPushInterceptorImpl
import net.landevex.NoopInterceptor
import okhttp3.Interceptor

/**
 * 网络监控模块实现
 */
class NetworkModuleImpl : NetworkModuleApi {

    /**
     * Each factory below builds a new instance per call instead of sharing one.
     */
    override fun okhttpInterceptor(): Interceptor =
        NoopInterceptor()

    override fun oktcpInterceptor(): OktcpInterceptor =
        OktcpInterceptorImpl()

    override fun oktcpPushInterceptor(): OktcpPushInterceptor =
        OktcpPushInterceptorImpl()

    override fun reportHttpData(info: NetInfo, isCrucial: Boolean) {

    }

    override fun reportNetworkData(info: NetInfo, isCrucial: Boolean) {

    }

    override fun reportHttpData(info: NetInfo) {

    }

}
