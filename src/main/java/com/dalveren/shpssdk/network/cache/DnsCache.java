/*
 * Keeps a map from host name to resolved IP address, both in memory and persisted, and refreshes
 * it in the background. prefetch takes the host from a URL. It stops when a fresh entry exists, a
 * lookup is already pending, or the network is down; otherwise it queues a ResolveTask on
 * RequestManager. That task's callback stores the result through persistResolved and then clears
 * the pending mark. The map and one shared resolve timestamp are written to SpsStorage on each
 * success and read back once, in the singleton's private constructor.
 */
package com.dalveren.shpssdk.network.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.network.NetworkClient;
import com.dalveren.shpssdk.network.RequestManager;
import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.sync.ntp.TimeChangeWatcher;
import com.dalveren.shpssdk.config.RemoteConfigManager;
import com.dalveren.shpssdk.device.SpsStorage;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DnsCache {
    /**
     * Host to IP text. A ConcurrentHashMap lets hasResolvedAddress and getResolvedAddress read
     * without taking the lock that the writers hold.
     */
    private final ConcurrentHashMap<String, String> resolvedHosts;

    /**
     * Hosts with a lookup queued or running. Only the keys matter; the values are empty
     * placeholders.
     */
    private final ConcurrentHashMap<String, String> pendingHosts;
    /**
     * A single timestamp for the whole map, not one per host. Any successful lookup refreshes it,
     * so every cached host counts as equally fresh.
     */
    private long lastResolveTime;

    private static final String timeKey = XorHexCodec.decodeXor("2526262A313B262A3437353D302A213C3832", "vvuuuuuuw");
    private static final String hostsKey = XorHexCodec.decodeXor("252725293239252A3537343E33", "vwvvvwvuv");
    private static final DnsCache INSTANCE = new DnsCache();

    private DnsCache(){
        resolvedHosts = new ConcurrentHashMap<>();
        pendingHosts = new ConcurrentHashMap<>();
        lastResolveTime = 0;
        try {
            // Retrieve cached data
            lastResolveTime = SpsStorage.getLong(XorHexCodec.decodeXor("24262528313B26283436353E322A213C3A32", "wvvwuuuww"), 0L);
            // A negative stored time is reset to 0, which prefetch treats as never resolved, so it
            // skips the freshness check.
            if (lastResolveTime < 0) {
                lastResolveTime = 0;
            }

            String hostStr = SpsStorage.getString(XorHexCodec.decodeXor("252626283338252A3637353D32", "vvuwwvvuu"), "");
            if (TextUtils.isEmpty(hostStr)) {
                return;
            }

            // The stored form is entries joined by one decoded separator, with each entry's host
            // and IP joined by another. Entries that do not split into exactly two non-empty parts
            // are dropped.
            String[] hostsArr = hostStr.split(XorHexCodec.decodeXor("4C", "wwvvvuvwv"));
            if (hostsArr.length <= 0) {
                return;
            }
            for (String host : hostsArr) {
                String[] hostAndIp = host.split(XorHexCodec.decodeXor("2909", "uuwwvuvwu"));
                if (hostAndIp.length != 2) {
                    continue;
                }
                if(TextUtils.isEmpty(hostAndIp[0]) || TextUtils.isEmpty(hostAndIp[1])){
                    continue;
                }

                resolvedHosts.put(hostAndIp[0], hostAndIp[1]);
            }

        }catch(Throwable t){
            // A failure while restoring keeps whatever entries were already loaded, and the cache
            // carries on from that state.
            t.printStackTrace();
        }
    }

    private synchronized void removePending(String host){
        if(TextUtils.isEmpty(host) || !pendingHosts.containsKey(host)){
            return;
        }

        pendingHosts.remove(host);
    }

    /**
     * Called from the lookup callback on a worker thread, and synchronized with prefetch. It
     * rebuilds and stores the complete serialized map on every call, so the stored string mirrors
     * resolvedHosts.
     */
    private synchronized void persistResolved(String host, String ip){
        if(TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)){
            return;
        }
        resolvedHosts.put(host, ip);
        lastResolveTime = TimeChangeWatcher.getCorrectedTimeMillis();

        SpsStorage.putLong(timeKey, lastResolveTime);
        StringBuilder builder = new StringBuilder();
        for(Map.Entry<String, String> entry : resolvedHosts.entrySet()){
            String key = entry.getKey(), value = entry.getValue();
            if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
                continue;
            }
            if(builder.length() > 0){
                builder.append(XorHexCodec.decodeXor("4D", "vuvwwwwvv"));
            }
            builder.append(key).append(XorHexCodec.decodeXor("09", "uvvwuvvuw")).append(value);
        }

        SpsStorage.putString(hostsKey, builder.toString());
    }

    /**
     * Lowercases before parsing, so cache keys do not depend on case. Returns "" for empty input
     * or a parse exception. Uri.getHost may return null when there is no host part, which callers
     * treat as empty through TextUtils.isEmpty.
     */
    public static String extractHost(String url){
        if(TextUtils.isEmpty(url)){
            return "";
        }

        String host;
        try {
            host = Uri.parse(url.toLowerCase()).getHost();
        }catch(Throwable t){
            host = "";
        }

        return host;
    }

    public static DnsCache getInstance(){
        return INSTANCE;
    }

    public boolean hasResolvedAddress(String host){
        return !TextUtils.isEmpty(host) && resolvedHosts.containsKey(host) && !TextUtils.isEmpty(resolvedHosts.get(host));
    }

    public String getResolvedAddress(String host){
        return hasResolvedAddress(host)?resolvedHosts.get(host):"";
    }

    /**
     * Only schedules work and returns at once; resolution never happens on the calling thread.
     */
    public synchronized void prefetch(String url){
        String host = extractHost(url);
        if(TextUtils.isEmpty(host)){
            return;
        }

        // resolve expired or not
        if(hasResolvedAddress(host) && lastResolveTime > 0){
            long currentTime = TimeChangeWatcher.getCorrectedTimeMillis();
            long deltaTime = currentTime - lastResolveTime;
            boolean isExpired = deltaTime >= RemoteConfigManager.getInstance().getCacheTtlMillis();
            if(!isExpired){
                return;
            }
        }

        if(pendingHosts.containsKey(host)){
            return;
        }

        // If there has no internet connection, we will return directly.
        if(!NetworkClient.isNetworkAvailable()){
            return;
        }

        // The host is marked before queueing, so a second prefetch during the lookup stops at the
        // pending check.
        pendingHosts.put(host, "");
        // Add to task queue for DNS lookup.
        RequestManager.getInstance().execute(new ResolveTask(host, new DnsCallback() {
            @Override
            public void onResolved(String host, String address) {
                persistResolved(host, address);
                removePending(host);
            }

            @Override
            public void onFailed(String host) {
                removePending(host);
            }
        }));

    }

    public interface DnsCallback{
        void onResolved(String host, String address);
        void onFailed(String host);
    }

    /**
     * A null callback means the lookup result is discarded.
     */
    public static class ResolveTask implements Runnable{
        public String host;
        public DnsCallback callback;
        public ResolveTask(String host, DnsCallback callback){
            this.host = host;
            this.callback = callback;
        }

        @Override
        public void run() {
            if(TextUtils.isEmpty(host)){
                if(callback != null){
                    callback.onFailed(host);
                }
                return;
            }

            try {
                // A blocking lookup. Any Throwable, including one thrown from onResolved itself,
                // ends in onFailed, so the pending mark is cleared either way.
                String address = InetAddress.getByName(host).getHostAddress();
                if(callback != null){
                    callback.onResolved(host, address);
                }
            }catch(Throwable t){
                if(callback != null){
                    callback.onFailed(host);
                }
            }

        }
    }

}
