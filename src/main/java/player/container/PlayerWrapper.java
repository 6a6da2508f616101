/*
 * Player that forwards every call unchanged to the Player given at construction and adds
 * togglePlayPause; PlayerContainer hands one instance to all its items as their shared controller.
 */
package player.container;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class PlayerWrapper implements Player {

    public final Player player;

    public PlayerWrapper(@NonNull Player player) {
        this.player = player;
    }

    @Override
    public void seekTo(long timeMs) {
        player.seekTo(timeMs);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void start() {
        player.start();
    }

    public void togglePlayPause() {
        // Pauses when the wrapped player reports playing and starts it otherwise; the choice is
        // made from isPlaying at the moment of the call.
        if (this.isPlaying()) {
            this.pause();
        } else {
            this.start();
        }
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public Bitmap captureFrame() {
        return player.captureFrame();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void setStartPosition(long position) {
        player.setStartPosition(position);
    }

}
