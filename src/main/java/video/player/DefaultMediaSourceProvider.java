/*
 * Builds progressive MediaSources from a single string. The constructor creates the factory once,
 * with a default data source factory, the default extractors and the default load-error policy.
 * setUserAgent stores a string, and each createMediaSource call turns that string into a new media
 * item for the shared factory.
 */
package video.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

public class DefaultMediaSourceProvider implements MediaSourceProvider {
    public ProgressiveMediaSource.Factory sourceFactory;
    public final Context context;
    public String userAgent = "";

    public DefaultMediaSourceProvider(Context context) {
        this.context = context;
        initSourceFactory();
    }

    /**
     * The HTTP user agent here is derived from the context and a fixed label, so it does not
     * depend on the userAgent field. Calling this again replaces sourceFactory.
     */
    public final void initSourceFactory() {

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "acmeMediaPlayer"));
        sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory());
        sourceFactory.setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy());
    }

    @Override
    public void setUserAgent(String agent) {
        userAgent = agent;
    }

    @Override
    public MediaSource createMediaSource() {
        // The stored string is parsed as the media URI. Until setUserAgent is called, the default
        // "" gives an empty URI.
        Uri uri = Uri.parse(userAgent);
        return sourceFactory.createMediaSource(MediaItem.fromUri(uri));
    }


}
