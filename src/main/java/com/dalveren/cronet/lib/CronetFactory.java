/*
 * Holds one process-wide Cronet engine that OkHttp interceptors use to build UrlRequests.
 * initCornetEngine builds the engine once from a CronetConfiguration: it sets the cache, HTTP/2,
 * QUIC and experimental options on the builder, publishes the engine, then applies post-build
 * settings through the CronetUrlRequestContext extensions. createRequest hands the engine, the
 * request and body-reader executors and the stored config to RequestConvert, and it returns null
 * until an engine exists. QUIC metrics listeners may register before or after init; the callback
 * is installed once, as soon as both an engine and at least one listener exist.
 */
package com.dalveren.cronet.lib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalveren.cronet.config.CronetConfiguration;
import com.dalveren.cronet.entity.Host;
import com.dalveren.cronet.lib.metrics.NetWorkMetrics;
import com.dalveren.cronet.lib.request.RequestConvert;
import com.dalveren.cronet.lib.response.RequestFinishedListenerImpl;
import com.dalveren.cronet.lib.utils.JsonHelper;
import com.dalveren.cronet.lib.utils.LogUtils;
import com.dalveren.cronet.lib.utils.RetryRequest;
import com.dalveren.cronet.service.CronetEventListener;
import com.dalveren.cronet.service.CronetQuicMetricsListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Interceptor;

import org.chromium.net.ApiVersion;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.UrlRequest;
import org.chromium.net.impl.CronetUrlRequestContext;
import org.json.JSONObject;

public final class CronetFactory {

  private static final String TAG = "CronetFactory";
  /**
   * Volatile, so threads calling createRequest without the lock see the engine that was written
   * inside the synchronized init.
   */
  private volatile ExperimentalCronetEngine mCronetEngine = null;
  /**
   * Each executor uses DiscardPolicy, so a task the pool rejects (which, with this unbounded
   * queue, only happens after shutdown) is dropped without an exception; the metrics pool has a
   * single thread, so metrics tasks run one at a time.
   */
  private ExecutorService mMetricsExecutor = new ScheduledThreadPoolExecutor(1,
      new ThreadPoolExecutor.DiscardPolicy());
  private ExecutorService mRequestExecutor = new ScheduledThreadPoolExecutor(3,
      new ThreadPoolExecutor.DiscardPolicy());
  private ExecutorService mRequestBodyReaderExecutor = new ScheduledThreadPoolExecutor(3,
      new ThreadPoolExecutor.DiscardPolicy());
  /**
   * Keyed by listener class, so registering a second instance of the same class replaces the
   * first.
   */
  private final Map<Class, CronetEventListener> mMetricsListeners =
      new ConcurrentHashMap<Class, CronetEventListener>();
  private final Map<Class, CronetQuicMetricsListener> mQuicMetricsListeners =
      new ConcurrentHashMap<Class, CronetQuicMetricsListener>();
  private volatile boolean mCronetInit = false;
  /**
   * Set once the QUIC metrics callback is installed, so initQuicMetrics does not install it twice.
   */
  private boolean mQuicMetricsEnabled = false;
  private CronetConfiguration mConfig = null;

  private void addCronetCacheWhitelist(CronetUrlRequestContext cronetUrlRequestContext,
      CronetConfiguration config) {
    List<String> list = config.getCronetCachePathWhitelist();
    if (list != null && list.size() > 0) {
      for (String url : list) {
        cronetUrlRequestContext.addCacheWhiteList(url);
      }
    }
  }

  private void addQuicUrls(CronetConfiguration config) {
    if (config == null) {
      LogUtils.w(TAG, "add quic urls config cannot null");
      return;
    }
    List<Host> hosts = config.getHosts();
    // addQuicUrl exists only on the CronetUrlRequestContext implementation; any other engine type
    // skips all hosts.
    if (!(mCronetEngine instanceof CronetUrlRequestContext)) {
      return;
    }
    CronetUrlRequestContext cronetUrlRequestContext = (CronetUrlRequestContext) mCronetEngine;
    int i = 0;
    while (i < hosts.size()) {
      cronetUrlRequestContext.addQuicUrl(hosts.get(i).host, "/*");
      i++;
    }
    LogUtils.d("add quic urls from host :" + hosts.size());
  }

  private void initCache(CronetConfiguration config) {
    if (!(mCronetEngine instanceof CronetUrlRequestContext)) {
      return;
    }
    CronetUrlRequestContext cronetUrlRequestContext = (CronetUrlRequestContext) mCronetEngine;
    // The validator and whitelist flags are independent; whitelist paths are added only when
    // whitelist transactions are enabled.
    if (config.isCacheControlValidatorEnabled()) {
      cronetUrlRequestContext.enabledCacheControlValidator(true);
    }
    if (config.isCacheTransactionWhiteListEnabled()) {
      cronetUrlRequestContext.enabledCacheTransactionWhiteList(true);
      addCronetCacheWhitelist(cronetUrlRequestContext, config);
    }
  }

  private void initCreateAlternativeConnect(CronetConfiguration config) {
    if (!(mCronetEngine instanceof CronetUrlRequestContext)) {
      return;
    }
    CronetUrlRequestContext cronetUrlRequestContext = (CronetUrlRequestContext) mCronetEngine;
    if (config.isEnabledCreateAlternativeConnect()) {
      cronetUrlRequestContext.enabledCreateAlternativeConnect(true);
    }
  }

  private void initEnabledConnectTimeoutFromRequest(CronetConfiguration config) {
    if (!(mCronetEngine instanceof CronetUrlRequestContext)) {
      return;
    }
    CronetUrlRequestContext cronetUrlRequestContext = (CronetUrlRequestContext) mCronetEngine;
    if (config.isEnabledConnectTimeoutFromRequest()) {
      cronetUrlRequestContext.enabledConnectTimeoutFromRequest(true);
    }
  }

  private void initHttpDnsConfig(CronetConfiguration config) {
    List<Integer> intervals = config.getConnectTimeoutRetryIntervals();
    // Exactly two positive intervals are required: [500, 1000] becomes int[]{500, 1000}, while
    // [500, 0] or a three-element list leaves the HTTP DNS config unset.
    if (intervals == null || intervals.size() != 2) {
      return;
    }
    if (!(mCronetEngine instanceof CronetUrlRequestContext)) {
      return;
    }
    int[] retryIntervals = new int[2];
    for (int i = 0; i < intervals.size(); i++) {
      if (intervals.get(i) <= 0) {
        // Returns before setHTTPDNSConfig, so no partial interval array is ever applied.
        return;
      }
      retryIntervals[i] = intervals.get(i);
    }
    CronetUrlRequestContext cronetUrlRequestContext = (CronetUrlRequestContext) mCronetEngine;
    CronetUrlRequestContext.HttpDNSConfig httpDnsConfig = new CronetUrlRequestContext.HttpDNSConfig(
        retryIntervals, config.isMultipleAddressEnabled());
    cronetUrlRequestContext.setHttpDNSConfig(httpDnsConfig);
    LogUtils.d("connect timeout retry intervals :" + intervals);
  }

  private void initNetworkThreadPriority(ExperimentalCronetEngine.Builder builder,
      CronetConfiguration config) {
    if (!config.isEnabledCustomNetworkThreadPriority()) {
      return;
    }
    int threadPriority = config.getNetworkThreadPriority();
    // Accepts only -20..19, the Linux nice range; for example, 25 is ignored and the builder keeps
    // its default priority.
    if (threadPriority < -20 || threadPriority > 19) {
      return;
    }
    builder.setThreadPriority(threadPriority);
  }

  private void initQuicHints(ExperimentalCronetEngine.Builder builder, CronetConfiguration config) {
    try {
      if (config == null) {
        LogUtils.e(TAG, "init quic hints config cannot null");
        return;
      }
      List<Host> hosts = config.getHosts();
      for (int i = 0; i < hosts.size(); i++) {
        Host host = hosts.get(i);
        // Hosts without a name or with a non-positive QUIC port are skipped; a host with ports 443
        // and 443 yields addQuicHint(host, 443, 443).
        if (TextUtils.isEmpty(host.host)) {
          continue;
        }
        if (host.quicPort <= 0 || host.quicAlternatePort <= 0) {
          continue;
        }
        builder.addQuicHint(host.host, host.quicPort, host.quicAlternatePort);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Called both from post-build setup and from registerQuicMetricsListener, so the callback is
   * installed whichever comes last, the engine or the first listener.
   */
  private void initQuicMetrics() {
    if (mQuicMetricsEnabled) {
      return;
    }
    if (mQuicMetricsListeners.size() == 0) {
      return;
    }
    if (!(mCronetEngine instanceof CronetUrlRequestContext)) {
      return;
    }
    CronetUrlRequestContext cronetUrlRequestContext = (CronetUrlRequestContext) mCronetEngine;

    // The callback reads the live map on each event, so listeners registered later also receive
    // metrics; each listener gets its own JSON conversion, and an exception from one skips the
    // rest for that event.
    cronetUrlRequestContext.setQuicMetricsListener(quicMetrics -> {
      try {
        for (CronetQuicMetricsListener cb : mQuicMetricsListeners.values()) {
          cb.handleQuicMetrics(JsonHelper.toJson(quicMetrics));
        }
      } catch (Exception e) {
        LogUtils.d("initQuicMetrics exception:" + e.getMessage());
      }
    });
    mQuicMetricsEnabled = true;
  }

  private void initQuicPacingOption(CronetConfiguration config) {
    if (!(mCronetEngine instanceof CronetUrlRequestContext)) {
      return;
    }
    CronetUrlRequestContext cronetUrlRequestContext = (CronetUrlRequestContext) mCronetEngine;
    List<String> option = config.getCronetQuicPacingOptions();
    if (option == null || option.size() <= 0) {
      return;
    }
    try {
      for (String item : config.getCronetQuicPacingOptions()) {
        if (TextUtils.isEmpty(item)) {
          continue;
        }
        // Each option must be "name,value": an entry like "x,20" calls setQuicPacingOption("x",
        // 20), entries with a different comma count are skipped, and a non-numeric value throws
        // into the catch, which ends the loop.
        String[] tmp = item.split(",");
        if (tmp == null || tmp.length != 2) {
          continue;
        }
        cronetUrlRequestContext.setQuicPacingOption(tmp[0], Integer.parseInt(tmp[1]));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onCronetEngineInitFinished(CronetConfiguration config) {
    // Every step here works on the built engine, so it must run after builder.build(); the
    // request-finished listener receives the metrics executor for its work.
    mCronetEngine.addRequestFinishedListener(new RequestFinishedListenerImpl(mMetricsExecutor));

    addQuicUrls(config);

    initHttpDnsConfig(config);

    initCache(config);

    initCreateAlternativeConnect(config);

    RetryRequest.initRetry(config);

    initQuicPacingOption(config);

    initEnabledConnectTimeoutFromRequest(config);

    initQuicMetrics();
  }

  private void setExperOptions(ExperimentalCronetEngine.Builder builder,
      CronetConfiguration config) {
    try {
      JSONObject experOptions = new JSONObject();
      JSONObject quic = new JSONObject();
      // The QUIC block with a 10-second broken-service delay is always sent; CongestionControl is
      // added only when it is enabled and its config is non-empty.
      quic.put("initial_delay_for_broken_alternative_service_seconds", 10);
      if (config.isCongestionControlEnabled() && config.getCongestionControlConfig() != null
          && config.getCongestionControlConfig().length() != 0) {
        experOptions.put("CongestionControl", config.getCongestionControlConfig().toString());
      }
      experOptions.put("QUIC", quic);
      LogUtils.d("experimentalOptions:" + experOptions.toString());
      builder.setExperimentalOptions(experOptions.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Nullable
  public UrlRequest createRequest(Interceptor.Chain chain, UrlRequest.Callback requestCallback,
      NetWorkMetrics netWorkMetrics) throws IOException {
    // Returns null before init; once the engine is set, mConfig is already non-null because it is
    // assigned before the engine is published.
    if (mCronetEngine == null) {
      return null;
    }
    return new RequestConvert(mCronetEngine, mRequestExecutor, mRequestBodyReaderExecutor, chain,
        requestCallback, netWorkMetrics, mConfig.isEnabledConnectTimeoutFromRequest(),
        mConfig.isEnabledWriteTimeoutFromRequest()).create();
  }

  /**
   * synchronized plus mCronetInit make the build run at most once; if a post-build step throws,
   * mCronetEngine stays set while mCronetInit stays false, and later calls skip the body because
   * of the null check.
   */
  public synchronized void initCornetEngine(Context context, CronetConfiguration config) {
    LogUtils.d("CronetFactory initCornetEngine " + ApiVersion.getCronetVersion());
    if (mCronetInit) {
      return;
    }
    if (mCronetEngine == null) {
      try {
        // The disk cache lives in the app cache directory under "cronet-cache", created if absent.
        File file = new File(context.getCacheDir(), "cronet-cache");
        if (!file.exists()) {
          file.mkdirs();
        }
        ExperimentalCronetEngine.Builder builder = new ExperimentalCronetEngine.Builder(context);
        long cronetCacheSize = config.getCronetCacheMaxSize();
        // A zero or negative configured size falls back to 1 * 1024 * 1024 = 1,048,576 bytes.
        if (cronetCacheSize <= 0) {
          cronetCacheSize = 1 * 1024 * 1024;
        }
        builder.enableQuicPlaintextCryption(config.isEnableQuicPlaintextCryption())
            .enableBrotli(true).enableHttp2(true).enableQuic(true)
            .setStoragePath(file.getAbsolutePath())
            .enableHttpCache(ExperimentalCronetEngine.Builder.HTTP_CACHE_DISK, cronetCacheSize);

        setExperOptions(builder, config);

        initNetworkThreadPriority(builder, config);

        initQuicHints(builder, config);

        // Set before the engine is published, so createRequest never sees an engine without it.
        mConfig = config;

        mCronetEngine = builder.build();

        // Post-build settings need the CronetUrlRequestContext that build() returns.
        onCronetEngineInitFinished(config);

        // Set only after every post-build step finishes without throwing.
        mCronetInit = true;

        LogUtils.d("init CornetEngine Finished");
      } catch (Throwable e) {
        e.printStackTrace();
        LogUtils.d("initCornetEngine exception:" + e.getMessage());
      }
    }
  }

  public void registerQuicMetricsListener(CronetQuicMetricsListener listener) {
    // A null listener is ignored, but the callback installation is still attempted.
    if (listener != null) {
      mQuicMetricsListeners.put(listener.getClass(), listener);
    }
    initQuicMetrics();
  }

  private CronetFactory() {
  }


  /**
   * The holder class is loaded on first call, so the single instance is created lazily and
   * thread-safely by class initialization.
   */
  public static CronetFactory get() {
    return CronetHolder.INSTANCE;
  }


  @Nullable
  public CronetConfiguration getCronetConfiguration() {
    return mConfig;
  }

  public ExperimentalCronetEngine getCronetEngine() {
    return mCronetEngine;
  }

  /**
   * Returns the live map, so callers see later registrations.
   */
  public Map<Class, CronetEventListener> getMetricsListeners() {
    return mMetricsListeners;
  }

  public boolean isCronetInit() {
    return mCronetInit;
  }

  public void registerEventListener(CronetEventListener listener) {
    if (listener != null) {
      mMetricsListeners.put(listener.getClass(), listener);
    }
  }

  public static class CronetHolder {

    private static final CronetFactory INSTANCE = new CronetFactory();

    private CronetHolder() {
    }
  }

}
