/*
 * Holds the shared networking settings (a dispatcher pool, an SSL configuration and an optional
 * proxy) and turns requests into UploadCall instances. Each UploadCall receives this client, so it
 * can read the proxy, socket factory and dispatcher from it. The SSL setters return the client so
 * calls can be chained. A static helper reports connectivity through the Android connectivity
 * service, using the context held by RiskTokenManager2.
 */
package com.dalveren.shpssdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.RiskTokenManager2;
import com.dalveren.shpssdk.network.cache.ThreadPoolManager;
import com.dalveren.shpssdk.network.https.SslHelper;
import com.dalveren.shpssdk.upload.task.Call2;
import com.dalveren.shpssdk.upload.task.UploadCall;
import com.dalveren.shpssdk.net.http.Request2;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;

public final class NetworkClient {

    /**
     * Created once per client and exposed through getDispatcher; RequestManager submits its
     * background runnables to it.
     */
    private final ThreadPoolManager dispatcher;

    private final SslHelper sslConfig;

    /**
     * Null until setProxy or setProxyAddress is called, and whichever of them runs last wins.
     */
    private Proxy proxy;

    public NetworkClient() {
        this.dispatcher = new ThreadPoolManager();
        this.sslConfig = new SslHelper();
    }

    private Request2 newRequest(String url) {
        return new Request2.Builder().path(url).build();
    }

    /**
     * Returns false when there is no context, when there is no active network, or when any
     * Throwable is caught, such as one from the service cast. Otherwise it returns the active
     * network's isAvailable result.
     */
    public static boolean isNetworkAvailable() {
        Context mContext = RiskTokenManager2.getInstance().getContext();
        if (mContext != null) {
            try {
                ConnectivityManager connectivity = (ConnectivityManager)
                        mContext.getSystemService(XorHexCodec.decode("151A1B181314031E011F010C", "vuuvvwwww"));

                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    return info.isAvailable();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Always builds an HTTP-type proxy, and InetSocketAddress tries to resolve the host name at
     * construction.
     */
    public void setProxyAddress(String proxyAddress, int proxyPort) {
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyAddress, proxyPort));
    }

    public Call2 newCall(Request2 request2) {
        return new UploadCall(this, request2);
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public Proxy getProxy() {
        return proxy;
    }

    /**
     * Hands the host map and key managers straight to SslHelper.init; configureSslDefault passes
     * null key managers through here.
     */
    public NetworkClient setSslParams(HashMap<String, String> hosts, KeyManager[] x509KeyManagers) {
        sslConfig.init(hosts, x509KeyManagers);
        return this;
    }

    public NetworkClient setSocketFactory(SSLSocketFactory socketFactory) {
        sslConfig.setSocketFactory(socketFactory);
        return this;
    }

    public SSLSocketFactory getSocketFactory() {
        return sslConfig.getSocketFactory();
    }

    public ThreadPoolManager getDispatcher() {
        return dispatcher;
    }

    /**
     * Shortcut for newCall with a request that sets only the path, so every other request field
     * keeps the builder's default.
     */
    public Call2 newCallForUrl(String url) {
        return new UploadCall(this, newRequest(url));
    }
}
