/*
 * Implements Player by delegating to an AudioRecorder and pairing it with a separately built
 * AudioComposePlayer that plays the audio of the current Filter. Command 100 swaps that Filter and
 * reloads the side player; every other command goes to the recorder. play pauses the side player
 * after the recorder starts, and stop restarts it at the Filter's offset after the recorder stops.
 * The side player exists only after a non-empty source has been set, so most helpers return early
 * while it is null.
 */
package video.combine;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioComposePlayer;
import app.audio4.AudioRecorder;
import app.audio4.Filter;
import config.AudioConfig;
import config.AudioFlags;
import app.files.StringUtils;
import app.media3.AudioComposer;
import app.media3.AudioProducerConfig;
import app.media3.AudioSegment;
import app.media3.PcmSourceWorker;
import app.media3.SegmentAudioProducer;
import app.player2.Player;
import app.player2.PlayerCallback;

public class PlayerEngine implements Player {
    public final AudioRecorder engine;

    public AudioComposePlayer player;

    public Filter currentEffect;

    public PlayerEngine(Context context, PlayerCallback callback, AudioConfig videoConfig) {
        engine = new AudioRecorder(context, callback, videoConfig);
    }

    @Override
    public void play() {
        engine.play();
        pausePlayback();
    }

    @Override
    public synchronized Object sendCommand(int command, Object... args) {
        // command 100 carries the filter whose audio track is played alongside
        if (command == 100) {
            try {
                // A failed cast or a missing argument lands in the catch, which drops the filter
                // and clears the side player's data. A null filter becomes the empty source.
                Filter newEffect = (Filter) args[0];
                currentEffect = newEffect;
                String src = newEffect != null ? newEffect.getSourcePath() : "";
                setVideoSource(src);
            } catch (Exception e) {
                e.printStackTrace();
                currentEffect = null;
                setVideoSource("");
            }
        } else engine.sendCommand(command, args);
        return null;
    }

    public final void initPlayer() {
        // Built once, and later calls return while player is set. The producer is registered under
        // "video_producer", the key setVideoSource writes to, and the source and producer share
        // the 44100 setting.
        if (player != null) return;
        AudioConfig context = new AudioConfig(44100, 2, 2);
        PcmSourceWorker pcmSource = new PcmSourceWorker(context);
        AudioComposer.ComposerConfig config = new AudioComposer.ComposerConfig(100, 0L, Long.MAX_VALUE);
        AudioComposer source = new AudioComposer(pcmSource, config);
        player = new AudioComposePlayer(source, false, false, null);
        AudioProducerConfig producerConfig = new AudioProducerConfig(44100,
                2,
                2, 100);
        SegmentAudioProducer videoAudio = new SegmentAudioProducer(producerConfig, new ArrayList<>(), source);
        List producers = new ArrayList<>();
        producers.add(new Pair("video_producer", videoAudio));
        player.addProducers(producers);
        player.setup();
    }

    @Override
    public void stop() {
        engine.stop();
        startPlayback();
    }

    public void pausePlayback() {
        if (player == null) return;
        if (isPlaying()) player.pause();
    }

    public void startPlayback() {
        if (player == null) return;
        // Seeks to the filter's offset, or to 0 without a filter, before playing.
        player.seekTo(getCurrentOffset());
        player.play();
    }

    public final void stopPlayer() {
        if (player == null) return;
        player.release();
    }

    public final void setVideoSource(String source) {
        boolean isEmpty = StringUtils.isEmpty(source);
        // An empty source before any player exists does nothing. With a player, an empty source
        // sets an empty list that silences the producer, and a non-empty source becomes one
        // segment from 0 to Long.MAX_VALUE.
        if (player == null && isEmpty) return;
        initPlayer();
        AudioSegment segment = new AudioSegment(source, 0L, Long.MAX_VALUE);
        List<AudioSegment> list = new ArrayList<>();
        if (!isEmpty) list.add(segment);
        player.setData("video_producer", list);
    }

    @Override
    public void release() {
        // The side player is released before the recorder.
        stopPlayer();
        engine.release();
    }

    public final int getCurrentOffset() {
        return currentEffect != null ? currentEffect.getOffset() : 0;
    }

    @Override
    public void addStateListener(StateListener stateListener) {
        engine.addStateListener(stateListener);
    }

    @Override
    public void pause() {
        engine.pause();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void setDataSource(AudioConfig config, AudioFlags flags) {
        engine.setDataSource(config, flags);
    }
}
