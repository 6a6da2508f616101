/*
 * Factory that ExoPlayer's HTTP data source machinery uses to create OkHttpMediaSource instances.
 * Every source it builds shares the same OkHttp call factory, user agent and cache control, and
 * receives the request properties that the base factory passes in. The transfer listener, when one
 * was given, is attached to each new source so that its transfers are reported.
 */
package app.network;

import androidx.annotation.Nullable;

import okhttp3.CacheControl;
import okhttp3.Call;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * A {@link HttpDataSource.BaseFactory} for {@link OkHttpMediaSource}.
 */
public final class OkHttpFactory extends HttpDataSource.BaseFactory {

    public final Call.Factory callFactory;
    @Nullable
    public final String userAgent;
    @Nullable
    public final TransferListener transferListener;
    @Nullable
    public final CacheControl cacheControl;

    public OkHttpFactory(
            Call.Factory callFactory,
            @Nullable String userAgent,
            @Nullable TransferListener transferListener,
            @Nullable CacheControl cacheControl) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.transferListener = transferListener;
        this.cacheControl = cacheControl;
    }

    @Override
    protected OkHttpMediaSource createDataSourceInternal(HttpDataSource.RequestProperties loadRequest) {
        // A new source is built on every call. Only the request properties differ between calls;
        // the other settings come from this factory.
        OkHttpMediaSource okHttpMediaSource =
                new OkHttpMediaSource(callFactory, userAgent, cacheControl, loadRequest);
        // The listener is optional; when it is null, the source is returned with no listener added
        // here.
        if (transferListener != null) {
            okHttpMediaSource.addTransferListener(transferListener);
        }
        return okHttpMediaSource;
    }
}
