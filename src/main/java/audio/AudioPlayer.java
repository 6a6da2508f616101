package audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one audio file or URL at a time (music preview, a render pipeline's sound) over the platform
 * MediaPlayer, and reports its state to one listener. Playback starts once the source is prepared; a host
 * going to the background pauses it.
 */
public class AudioPlayer {

    public interface Listener {
        void onPrepared();

        void onPlaying();

        void onPaused();

        void onSeekComplete();

        void onPlayComplete();

        void onError();
    }

    private MediaPlayer player;
    private Listener listener;
    private String playingPath;
    private boolean prepared;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts the source from its beginning (a new source replaces the current one). */
    public void play(String path) {
        release();
        playingPath = path;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) listener.onPrepared();
            mp.start();
            if (listener != null) listener.onPlaying();
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) listener.onPlayComplete();
        });
        player.setOnSeekCompleteListener(mp -> {
            if (listener != null) listener.onSeekComplete();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onError();
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (listener != null) listener.onError();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            if (listener != null) listener.onPaused();
        }
    }

    public void resume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            if (listener != null) listener.onPlaying();
        }
    }

    /** The host page went to the background: playback pauses. */
    public void onHostPause() {
        pause();
    }

    public void seekTo(int positionMs) {
        if (player != null && prepared) {
            player.seekTo(positionMs);
        }
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public String getPlayingPath() {
        return playingPath;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playingPath = null;
    }
}
