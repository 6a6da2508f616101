/*
 * Contract pairing a string setter with a MediaSource factory method.
 */
package video.player;

import com.google.android.exoplayer2.source.MediaSource;

public interface MediaSourceProvider {
    void setUserAgent(String agent);
    MediaSource createMediaSource();
}
