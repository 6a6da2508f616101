/*
 * Shows a countdown from 3 to 1, one number per second, optionally while a raw sound resource
 * plays. start resets the count and calls tick, which shows the number, notifies the callback and
 * schedules a message. CountDownHandler decrements on each message, then either ticks again or, at
 * 0, hides the view, releases the player and reports completion. release clears pending messages
 * and the player, and it also runs on dismiss and on detach from the window.
 */
package com.dalveren.sz.sysalia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import java.lang.ref.WeakReference;

/**
 * 倒计时view，可同时播放音频
 */

public class SSZMediaCountDownTextView extends RobotoTextView {

    public final String TAG = "SSZMediaCountDownTextView";

    /**
     * 3 after reset; the handler decrements before each tick, so the numbers shown are 3, 2 and 1.
     */
    public int countDown = 3;
    public MediaPlayer player;
    public boolean running;
    public CountDownCallback callback;

    @SuppressLint("HandlerLeak")
    public final CountDownHandler handler = new CountDownHandler(this);

    public SSZMediaCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dismiss() {
        setVisibility(GONE);
        release();
    }

    public final void tick() {
        setText(String.valueOf(countDown));
        // The handler ignores the message contents; the message only marks that one second has
        // passed.
        handler.sendEmptyMessageDelayed(0, 1000L);
        if (callback != null) {
            callback.onCountDownTick(countDown);
        }
    }

    public final void release() {
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public final void reset() {
        countDown = 3;
        handler.removeCallbacksAndMessages(null);
    }

    public void start() {
        running = true;
        setVisibility(VISIBLE);
        // Removing pending messages first keeps a restart from running two countdown chains at
        // once.
        reset();
        tick();
    }

    public void startWithSound(@RawRes int sound) {
        // Stops any earlier player and pending ticks before creating a new player; it also clears
        // running, which start sets again.
        release();
        player = MediaPlayer.create(getContext(), sound);
        player.setLooping(false);
        player.start();
        start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Holds the view weakly and advances the countdown once per message.
     */
    public static class CountDownHandler extends Handler {

        /**
         * Weak, so pending delayed messages do not keep the view alive.
         */
        public final WeakReference<SSZMediaCountDownTextView> viewRef;

        public CountDownHandler(SSZMediaCountDownTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            SSZMediaCountDownTextView view = viewRef.get();
            if (view != null) {
                view.countDown--;
                // Example: start shows 3, two messages lead to 2 and 1, and the third message,
                // about three seconds in, reaches 0 and finishes.
                if (view.countDown == 0) {
                    view.setVisibility(GONE);
                    view.reset();
                    view.release();
                    if (view.callback != null) {
                        view.callback.onCountDownFinished();
                    }
                } else {
                    view.tick();
                }
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setOnCountDownCallback(CountDownCallback callback) {
        this.callback = callback;
    }

    public interface CountDownCallback {

        void onCountDownTick(int residueTime);

        void onCountDownFinished();
    }

}
