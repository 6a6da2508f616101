/*
 * Passes each sample from a player's play-end callback to RecordPipeline.onFrame, holding the
 * pipeline weakly so this listener does not keep it alive; play-start is ignored.
 */
package recorder;

import java.lang.ref.WeakReference;

import app.player2.Player;

import frame.MediaSample;

public class PreviewFrameListener implements Player.StateListener {
    public WeakReference<RecordPipeline> owner;

    public PreviewFrameListener(RecordPipeline owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void onPlayStart(MediaSample sample) {

    }

    @Override
    public void onPlayEnd(MediaSample sample) {
        if (owner != null) {
            RecordPipeline pipeline = owner.get();
            if (pipeline != null) {
                // Nothing happens once the pipeline has been collected.
                pipeline.onFrame(sample);
            }
        }
    }
}
