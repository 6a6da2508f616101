package com.dalveren.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dnscache.DataStore;
import downgrade.DowngradeListener;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the HTTP-DNS SDK, whose resolving servers can't be had. It keeps the SDK's surface and its
 * non-blocking contract: getIPByDomain answers from its cache (in memory, and in the DataStore when the local
 * cache is on) and, on a miss or an expired entry, resolves the host in the background, here through the
 * system resolver. A failed resolution is reported to the DowngradeListener.
 */
public final class HttpDNS {
    private static final HttpDNS INSTANCE = new HttpDNS();
    private static final String MODULE = "httpdns";
    private static final long TTL_MS = 5 * 60 * 1000L;
    private static volatile boolean testMode;

    private final Configuration configuration = new Configuration();
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "httpdns");
        t.setDaemon(true);
        return t;
    });
    private volatile Context context;
    private volatile String secKey;
    private volatile OkHttpClient okHttpClient;
    private volatile boolean started;

    private static final class Entry {
        final ArrayList<String> ips;
        final long time;

        Entry(ArrayList<String> ips, long time) {
            this.ips = ips;
            this.time = time;
        }
    }

    public static HttpDNS getInstance() {
        return INSTANCE;
    }

    public static void setTestMode(boolean on) {
        testMode = on;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public void init(Context context, String appKey, String appId) {
        this.context = context == null ? null : context.getApplicationContext();
        this.secKey = appKey;
    }

    /** The key requests to the HTTP-DNS servers are signed with: the app key given to init. */
    public String getSecKey() {
        return secKey;
    }

    public Context getContext() {
        return context;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void start() {
        started = true;
    }

    /** Re-resolves every host seen so far; forced, the cached answers are dropped first. */
    public void updateServerConfig(boolean force) {
        if (!started) return;
        List<String> hosts = new ArrayList<>(cache.keySet());
        if (force) cache.clear();
        for (String host : hosts) resolveLater(host);
    }

    /** The host's addresses as last resolved, or null while none are known (the caller then uses its own resolver). */
    public ArrayList<String> getIPByDomain(String host) {
        if (!started || !configuration.isEnabled() || host == null || host.isEmpty()) return null;
        Entry entry = cache.get(host);
        if (entry == null && configuration.localCacheEnabled) entry = readStored(host);
        if (entry == null || System.currentTimeMillis() - entry.time > TTL_MS) resolveLater(host);
        return entry == null ? null : new ArrayList<>(entry.ips);
    }

    private void resolveLater(String host) {
        if (pending.putIfAbsent(host, Boolean.TRUE) != null) return;
        executor.execute(() -> {
            try {
                ArrayList<String> ips = new ArrayList<>();
                for (InetAddress address : InetAddress.getAllByName(host)) ips.add(address.getHostAddress());
                Entry entry = new Entry(ips, System.currentTimeMillis());
                cache.put(host, entry);
                if (configuration.localCacheEnabled && configuration.dataStore != null) {
                    configuration.dataStore.writeCache(MODULE, host, entry.time + "|" + String.join(",", ips));
                }
            } catch (Exception e) {
                DowngradeListener listener = configuration.downgradeListener;
                if (listener != null) listener.onDowngrade(host + ": " + e.getMessage());
            } finally {
                pending.remove(host);
            }
        });
    }

    private Entry readStored(String host) {
        DataStore store = configuration.dataStore;
        String text = store == null ? null : store.readCache(MODULE, host);
        if (text == null) return null;
        int bar = text.indexOf('|');
        if (bar <= 0 || bar == text.length() - 1) return null;
        try {
            ArrayList<String> ips = new ArrayList<>();
            for (String ip : text.substring(bar + 1).split(",")) ips.add(ip);
            Entry entry = new Entry(ips, Long.parseLong(text.substring(0, bar)));
            cache.put(host, entry);
            return entry;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The SDK's switches and hooks. */
    public static final class Configuration {
        private volatile boolean enabled;
        private volatile boolean autoStart;
        private volatile boolean localCacheEnabled;
        private volatile boolean externalApiEnabled;
        private volatile boolean customN85Enabled;
        private volatile boolean fakeRequestEnabled;
        private volatile DataStore dataStore;
        private volatile DowngradeListener downgradeListener;
        private volatile List<String> serverIps = new ArrayList<>();

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
        }

        public void setLocalCacheEnabled(boolean enabled) {
            this.localCacheEnabled = enabled;
        }

        public void setExternalApiEnabled(boolean enabled) {
            this.externalApiEnabled = enabled;
        }

        public void setCustomN85Enabled(boolean enabled) {
            this.customN85Enabled = enabled;
        }

        public void setFakeRequestEnabled(boolean enabled) {
            this.fakeRequestEnabled = enabled;
        }

        public void setDataStore(DataStore dataStore) {
            this.dataStore = dataStore;
        }

        public void setDowngradeListener(DowngradeListener listener) {
            this.downgradeListener = listener;
        }

        /** The resolving servers' addresses; none in this stand-in, which resolves through the system. */
        public List<String> getServerIps() {
            return serverIps;
        }

        public void setServerIps(List<String> ips) {
            this.serverIps = ips == null ? new ArrayList<>() : new ArrayList<>(ips);
        }
    }
}
