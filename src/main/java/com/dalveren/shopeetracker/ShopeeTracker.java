package com.dalveren.shopeetracker;

import android.content.Context;
import androidx.annotation.Nullable;
import behavior.PopDataModel;
import com.dalveren.shopeetracker.bimodel.TrackingMeta;
import com.dalveren.shopeetracker.data.URIParams;
import com.dalveren.shopeetracker.eventhandler.EventSendScheduler;
import com.dalveren.shopeetracker.interfaces.ShopeeTrackerConfigInterface;
import com.dalveren.shopeetracker.utils.LoggerHandler;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;

/**
 * The tracker: events are cached through the tracker's content provider and sent in batches to
 * the tracking URL (the APMS URL for APM records) by EventSendScheduler. Set up once with
 * {@link #initialize(Builder)}.
 */
public final class ShopeeTracker {
  private static volatile ShopeeTracker instance;

  private final Context context;
  private final String trackingUrl;
  private final String apmsTrackingUrl;
  private final String configUrl;
  private final OkHttpClient httpClient;
  private final boolean monitorEnabled;
  private volatile boolean enabled;
  private volatile boolean foreground = true;
  private boolean enableReadValidateData;
  private ShopeeTrackerConfigInterface configInstance;
  private LoggerHandler handler;
  private Function0<TrackingMeta> trackingMetaFunction;
  private Function1<PopDataModel, ?> readValidateListener;

  private ShopeeTracker(Builder builder) {
    Context app = builder.context.getApplicationContext();
    context = app != null ? app : builder.context;
    trackingUrl = builder.trackingUrl;
    apmsTrackingUrl = builder.apmsTrackingUrl;
    configUrl = builder.configUrl;
    httpClient = builder.httpClient != null ? builder.httpClient : new OkHttpClient();
    monitorEnabled = builder.monitorEnabled;
    enabled = builder.enabled;
  }

  public static boolean isInitialized() {
    return instance != null;
  }

  /** Throws IllegalStateException before initialize. */
  public static ShopeeTracker getInstance() {
    ShopeeTracker tracker = instance;
    if (tracker == null) {
      throw new IllegalStateException("ShopeeTracker is not initialized");
    }
    return tracker;
  }

  /**
   * Builds the tracker and starts the periodic sending. A later call replaces the tracker (its
   * context, URLs and client); the config, handler and meta function are set again on the new one.
   */
  public static synchronized void initialize(Builder builder) {
    boolean first = instance == null;
    URIParams.INSTANCE.initialize(builder.context.getPackageName());
    instance = new ShopeeTracker(builder);
    if (first) {
      EventSendScheduler.INSTANCE.setHandler(message -> {
        LoggerHandler h = instance.handler;
        if (h != null) {
          h.info(message);
        }
      });
      EventSendScheduler.INSTANCE.startSchedule();
    }
  }

  public Context getContext() { return context; }

  public String getTrackingUrl() { return trackingUrl; }

  @Nullable
  public String getApmsTrackingUrl() { return apmsTrackingUrl; }

  @Nullable
  public String getConfigUrl() { return configUrl; }

  public OkHttpClient getHttpClient() { return httpClient; }

  public boolean isMonitorEnabled() { return monitorEnabled; }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public boolean isForeground() { return foreground; }

  public void setForeground(boolean foreground) { this.foreground = foreground; }

  /** Events are sent from the main process only. */
  public boolean enableSubProcessSender() { return false; }

  @Nullable
  public ShopeeTrackerConfigInterface getConfigInstance() { return configInstance; }

  public void setConfigInstance(ShopeeTrackerConfigInterface config) { configInstance = config; }

  @Nullable
  public LoggerHandler getHandler() { return handler; }

  public void setHandler(@Nullable LoggerHandler handler) { this.handler = handler; }

  /** A fresh meta on every call, built by the host app's function; null before it is set. */
  public TrackingMeta getTrackingMeta() {
    Function0<TrackingMeta> function = trackingMetaFunction;
    return function == null ? null : function.invoke();
  }

  public void setTrackingMetaFunction(Function0<TrackingMeta> function) { trackingMetaFunction = function; }

  public boolean isEnableReadValidateData() { return enableReadValidateData; }

  /** While set, each logged UBT model is handed to the listener as well. */
  public void setReadValidateListener(@Nullable Function1<PopDataModel, ?> listener) {
    readValidateListener = listener;
    enableReadValidateData = listener != null;
  }

  public void readValidateData(PopDataModel model) {
    Function1<PopDataModel, ?> listener = readValidateListener;
    if (listener != null) {
      listener.invoke(model);
    }
  }

  /** Sends what is cached now on a cold launch; the periodic sending goes on either way. */
  public void schedule(boolean isColdLaunch) {
    if (isColdLaunch) {
      EventSendScheduler.INSTANCE.sendDataImmediately();
    }
  }

  public static final class Builder {
    final Context context;
    String trackingUrl = "";
    String apmsTrackingUrl;
    String configUrl;
    boolean monitorEnabled;
    OkHttpClient httpClient;
    boolean enabled = true;

    public Builder(Context context) { this.context = context; }

    public Builder setTrackingUrl(String url) { trackingUrl = url == null ? "" : url; return this; }

    public Builder setApmsTrackingUrl(String url) { apmsTrackingUrl = url; return this; }

    public Builder setConfigUrl(String url) { configUrl = url; return this; }

    public Builder setMonitorEnabled(boolean value) { monitorEnabled = value; return this; }

    public Builder setHttpClient(OkHttpClient client) { httpClient = client; return this; }

    public Builder setEnabled(boolean value) { enabled = value; return this; }
  }
}
