/*
 * Shows a GIF loaded from a file path through a pl.droidsonroids GifDrawable and exposes playback
 * control: start, stop, reset, time seeks and frame seeks. Every control and query goes through
 * getGifImageDrawable, which returns the gifDrawable field. Until that field is set, normally by
 * setGifPath, these calls do nothing or return 0 or false. A visible flag lets hide and show blank
 * the view without removing it. pixelWidth and pixelHeight set a lower bound on the measured size.
 */
package com.dalveren.sz.sysalia.ui.view.edit.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import java.io.IOException;

public class SSZMediaGifImageView extends GifImageView {

    public GifDrawable gifDrawable;
    public boolean visible = true;
    public int pixelHeight;
    public int pixelWidth;

    public int duration;
    public int totalFrame;

    public SSZMediaGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        visible = true;
        this.invalidate();
    }

    public void start(){
        GifDrawable drawable = getGifImageDrawable();
        if (drawable != null){
            drawable.start();
        }
    }

    public void stop(){
        GifDrawable drawable = getGifImageDrawable();
        if (drawable != null){
            drawable.stop();
        }
    }

    public void seekToFrameOne(){
        GifDrawable drawable = getGifImageDrawable();
        if (drawable != null){
            // Index 1 exists only when there are at least two frames, so single-frame files are
            // left untouched.
            if (drawable.getNumberOfFrames() > 1){
                drawable.seekToFrameAndGet(1);
            }
        }
    }

    public int getCurrentFrameIndex(){
        GifDrawable drawable = getGifImageDrawable();
        if (drawable != null){
            return drawable.getCurrentFrameIndex();
        }
        // Also returns 0 when no drawable is loaded, which cannot be told apart from the first
        // frame.
        return 0;
    }

    public int getDuration() {
        // The value is cached once it is positive; a zero or negative result is queried again on
        // later calls, and 0 is returned while nothing is loaded.
        if (duration <= 0) {
            GifDrawable drawable = getGifImageDrawable();
            if (drawable != null) {
                duration = drawable.getDuration();
            }
        }
        return duration;
    }

    public int getTotalFrame() {
        if (totalFrame <= 0) {
            GifDrawable drawable = getGifImageDrawable();
            if (drawable != null) {
                totalFrame = drawable.getNumberOfFrames();
            }
        }
        return totalFrame;
    }

    public void hide() {
        visible = false;
        // onDraw skips drawing while visible is false, and this invalidate 50 ms later triggers
        // that blank redraw; show, by contrast, redraws at once.
        this.postInvalidateDelayed(50);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (visible) {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The measured sizes come from the previous pass, so the view never measures smaller than
        // before. For example, a spec height of 300, a previous height of 400 and a pixelHeight of
        // 480 give 480, keeping the spec's original mode.
        height = Math.max(height, getMeasuredHeight());
        width = Math.max(width, getMeasuredWidth());

        int minHeight = Math.max(height, pixelHeight);
        int minWidth = Math.max(width, pixelWidth);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }

    public void setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public boolean isPlaying() {
        GifDrawable drawable = getGifImageDrawable();
        if (drawable != null) {
            return drawable.isRunning();
        }
        return false;
    }

    public void resetGif(){
        GifDrawable drawable = getGifImageDrawable();
        if (drawable != null) {
            drawable.reset();
        }
    }

    public void seekTo(int duration) {
        GifDrawable drawable = getGifImageDrawable();
        if (drawable != null) {
            drawable.seekTo(duration);
        }
    }

    public void setGifPath(String gifPath) {
        // Only the first successful load creates a drawable, and later calls reattach it even when
        // given another path. A failed load leaves the field null and sets no image.
        if (this.gifDrawable == null) {
            try {
                this.gifDrawable = new GifDrawable(gifPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.gifDrawable != null) {
            this.setImageDrawable(this.gifDrawable);
        }
    }

    public void seekToFrame(int frameIndex){
        GifDrawable drawable = getGifImageDrawable();
        if (drawable != null){
            // The bitmap returned by seekToFrameAndGet is ignored; seekToFrame and seekToFrameSync
            // make the same call.
            drawable.seekToFrameAndGet(frameIndex);
        }
    }

    public void seekToFrameSync(int frameIndex){
        GifDrawable drawable = getGifImageDrawable();
        if (drawable != null){
            drawable.seekToFrameAndGet(frameIndex);
        }
    }

    public GifDrawable getGifImageDrawable() {
        return gifDrawable;
    }
}
