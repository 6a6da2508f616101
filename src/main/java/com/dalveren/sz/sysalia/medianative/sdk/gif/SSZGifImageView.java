/*
 * Shows an animated GIF from a file path and exposes its length, frame count and seeking.
 * setGifPath builds the drawable and installs it on the view. The other methods read or drive that
 * same drawable, and they return 0 or do nothing until a load has succeeded.
 */
package com.dalveren.sz.sysalia.medianative.sdk.gif;

import android.content.Context;
import android.util.AttributeSet;

import app.files.StringUtils;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

import java.io.IOException;

public class SSZGifImageView extends GifImageView {

    /**
     * Set only by setGifPath, and stays null until a load succeeds.
     */
    private GifDrawable gifDrawable;

    private String mFilePath;

    public SSZGifImageView(Context context) {
        super(context);
    }

    public SSZGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSZGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getDuration() {
        GifDrawable gifImageDrawable = getGifImageDrawable();
        return gifImageDrawable != null ? gifImageDrawable.getDuration() : 0;
    }

    public int getTotalFrame() {
        GifDrawable gifImageDrawable = getGifImageDrawable();
        return gifImageDrawable != null ? gifImageDrawable.getNumberOfFrames() : 0;
    }

    public GifDrawable getGifImageDrawable() {
        return gifDrawable;
    }

    public void seekTo(int pos) {
        GifDrawable gifImageDrawable = getGifImageDrawable();
        if (gifImageDrawable != null) {
            gifImageDrawable.seekTo(pos);
        }
    }

    public void setGifPath(String filePath) {
        // Passing the path already loaded returns early, so the drawable is not rebuilt.
        if (StringUtils.isEqual(mFilePath, filePath)) {
            return;
        }
        mFilePath = filePath;
        try {
            // The previous drawable is handed to with() so the library can reuse it. On
            // IOException the field keeps the old drawable, and because mFilePath is already
            // updated, a retry with the same path returns early.
            gifDrawable = new GifDrawableBuilder().from(filePath).with(gifDrawable).renderingTriggeredOnDraw(true).build();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (gifDrawable != null) {
            setImageDrawable(gifDrawable);
        }
    }
}
