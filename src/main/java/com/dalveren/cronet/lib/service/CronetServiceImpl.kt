/*
 * Implements the Cronet service by forwarding each call to the CronetFactory singleton.
 * Engine-level operations run only when the factory already holds an engine and that engine is a
 * CronetUrlRequestContext. Otherwise they silently do nothing, so they have an effect only after
 * initCronet has built the engine. Listener registration, initialisation and configuration reads
 * go to the factory itself, not to the engine.
 */
package com.dalveren.cronet.lib.service

import android.content.Context
import com.dalveren.cronet.config.CronetConfiguration
import com.dalveren.cronet.lib.CronetFactory
import com.dalveren.cronet.lib.inteceptor.CronetRealInterceptor
import com.dalveren.cronet.service.CronetEventListener
import com.dalveren.cronet.service.CronetQuicMetricsListener
import com.dalveren.cronet.service.CronetService
import com.dalveren.cronet.service.listener.CronetConnectCallback
import com.dalveren.cronet.service.listener.HostResolverListener
import okhttp3.Interceptor
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.impl.CronetUrlRequestContext

class CronetServiceImpl : CronetService {
    override fun setHostResolver(hostResolverListener: HostResolverListener) {
        CronetFactory.get().cronetEngine?.let { cronetEngine ->
            val engine = cronetEngine as? CronetUrlRequestContext
            engine?.setHostResolver { host ->
                val ips = hostResolverListener.lookup(host)
                // A null list and an empty list both fall through to return null, so the engine
                // receives addresses only when the listener found at least one.
                if (ips?.isNotEmpty() == true) {
                    return@setHostResolver ips
                }
                return@setHostResolver null
            }
        }
    }

    override fun registerCronetListener(eventListener: CronetEventListener) {
        CronetFactory.get().registerEventListener(eventListener)
    }

    override fun registerQuicMetricsListener(listener: CronetQuicMetricsListener) {
        CronetFactory.get().registerQuicMetricsListener(listener)
    }

    override fun initCronet(
        context: Context,
        config: CronetConfiguration
    ) {
        CronetFactory.get().initCornetEngine(context, config)
    }

    override fun createAlternativeConnect(host: String) {
        CronetFactory.get().cronetEngine?.let { cronetEngine ->
            val engine = cronetEngine as? CronetUrlRequestContext
            engine?.createAlternativeConnect(host)
        }
    }

    override fun setNetworkStatus(networkStatus: Int) {
        CronetFactory.get().cronetEngine?.let { cronetEngine ->
            val engine = cronetEngine as? CronetUrlRequestContext
            engine?.setNetworkStatus(networkStatus)
        }
    }

    override fun getCronetInterceptor(): Interceptor {
        val config = CronetFactory.get().cronetConfiguration
        // A new interceptor is built on each call from the configuration held at that moment.
        // Before initialisation the configuration is null, so the interceptor gets a null A/B test
        // config.
        return CronetRealInterceptor(config?.abTestConfig)
    }

    override fun addQuicUrl(
        host: String,
        path: String
    ) {
        CronetFactory.get().cronetEngine?.let { cronetEngine ->
            val engine = cronetEngine as? CronetUrlRequestContext
            engine?.addQuicUrl(host, path)
        }
    }

    override fun isCronetEnabled(): Boolean {
        // Reports the factory's init flag rather than checking whether an engine object exists.
        return CronetFactory.get().isCronetInit
    }

    override fun setConnectCallback(callback: CronetConnectCallback) {
        CronetFactory.get().cronetEngine?.let { cronetEngine ->
            val engine = cronetEngine as? CronetUrlRequestContext
            // The public callback is wrapped in an adapter before it is handed to the engine.
            engine?.setConnectCallback(ConnectCallbackAdapter(callback))
        }
    }

    override fun cleanAllDiskCache() {
        CronetFactory.get().cronetEngine?.let { cronetEngine ->
            val engine = cronetEngine as? CronetUrlRequestContext
            engine?.cleanAllDiskCache()
        }
    }

    override fun cleanDiskCacheFromDate(from: Long, to: Long) {
        CronetFactory.get().cronetEngine?.let { cronetEngine ->
            val engine = cronetEngine as? CronetUrlRequestContext
            engine?.cleanDiskCacheFromDate(from, to)
        }
    }

    override fun getCronetConfiguration(): CronetConfiguration? {
        return CronetFactory.get().cronetConfiguration
    }
}
