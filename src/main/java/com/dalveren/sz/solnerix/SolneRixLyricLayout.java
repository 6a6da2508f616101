/*
 * Lays out and draws text through two native objects, a text layout built from a private clone of
 * a SolneRixTextParameter and a text drawer. The constructor clones the parameter and creates both
 * objects. layout() runs the native layout and caches the resulting SolneRixTextDrawableLayout,
 * which getWidth, getHeight and getLineLayouts read, so layout() has to run first.
 * updateTextParameter rebuilds the native layout, re-applies any line-break factor set earlier and
 * drops the cached layout. The drawing methods, layout and updateTextParameter are synchronized on
 * this object.
 */
package com.dalveren.sz.solnerix;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixCloneUtil;
import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import java.io.IOException;
import java.util.ArrayList;

import app.nativelib.NativeLibraryLoader;

@Keep
public class SolneRixLyricLayout {
    private static final String TAG = "SolneRixLyricLayout";
    /**
     * Held as a clone, and getTextParameter hands out another clone, so neither the caller's
     * object nor a returned one can change the stored parameter.
     */
    private SolneRixTextParameter textParameter;
    private SolneRixTextDrawableLayout drawableLayout;
    private double lineBreakFactor;
    /**
     * Becomes true only after setLineBreakFactor reaches native code; it tells updateTextParameter
     * whether to push lineBreakFactor into a rebuilt layout.
     */
    private boolean lineBreakFactorSet = false;

    /**
     * Both handles stay 0 when the library fails to load or the clone throws, and the draw and
     * layout methods then only log.
     */
    private long mNativeTextLayout = 0;
    private long mNativeTextDrawer = 0;

    public SolneRixLyricLayout(SolneRixTextParameter textParameter) {
        try {
            // If cloning throws, neither native object is created and textParameter stays null.
            this.textParameter = SolneRixCloneUtil.clone(textParameter);
            reloadCoreLayout();
            reloadCoreDrawer();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    //c++ layout

    private void reloadCoreDrawer() {
        if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return;
        }

        mNativeTextDrawer = createNativeTextDrawer();
    }

    private void reloadCoreLayout() {
        if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return;
        }

        // Replaces mNativeTextLayout with a new native layout built from the current parameter
        // clone.
        mNativeTextLayout = createNativeTextLayout(2, textParameter);
    }

    private native long createNativeTextLayout(int layoutType, SolneRixTextParameter param);

    private native void setNativeLineBreakFactor(long nativeLyricLayout, double lineBreakFactor);

    private native void layoutNativeText(long nativeLyricLayout);

    private native SolneRixTextDrawableLayout getNativeDrawableTextlayout(long nativeLyricLayout);

    private native Bitmap drawLineAtIndexNative(long nativeTextDrawer, long nativeLyricLayout, int index);

    /**
     * Returns null and logs when the library is missing or either native handle is 0; index is
     * passed to native code unchecked.
     */
    public synchronized Bitmap drawLineAtIndex(int index) {
        Bitmap bitmap = null;
        if (NativeLibraryLoader.loadNativeLibrary("Sargeras")
                && mNativeTextDrawer != 0 && mNativeTextLayout != 0) {
            bitmap = drawLineAtIndexNative(mNativeTextDrawer, mNativeTextLayout, index);
        } else {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
        }
        return bitmap;
    }

    /**
     * Draws the whole layout into one bitmap; the same checks as drawLineAtIndex apply, with null
     * as the result on failure.
     */
    public synchronized Bitmap drawText() {
        Bitmap bitmap = null;
        if (NativeLibraryLoader.loadNativeLibrary("Sargeras")
                && mNativeTextDrawer != 0 && mNativeTextLayout != 0) {
            bitmap = drawTextLayout(mNativeTextDrawer, mNativeTextLayout);
        } else {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
        }
        return bitmap;
    }

    private native long createNativeTextDrawer();

    private native Bitmap drawTextLayout(long nativeTextDrawer, long nativeTextLayout);

    public SolneRixTextDrawableLayout getDrawableLayout() {
        return drawableLayout;
    }

    /**
     * drawableLayout is null until layout() has run, and again after updateTextParameter, so call
     * layout() before reading width, height or line layouts.
     */
    public double getHeight() {
        return drawableLayout.getHeight();
    }

    /**
     * Returns the last factor that setLineBreakFactor accepted, or 0.0 if none was set.
     */
    public double getLineBreakFactor() {
        return lineBreakFactor;
    }

    public ArrayList<SolneRixTextLineLayout> getLineLayouts() {
        return drawableLayout.getLineLayouts();
    }

    public SolneRixTextParameter getTextParameter() {
        SolneRixTextParameter ret = null;
        try {
            ret = SolneRixCloneUtil.clone(textParameter);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public double getWidth() {
        return drawableLayout.getWidth();
    }

    public synchronized void layout() {
        if (NativeLibraryLoader.loadNativeLibrary("Sargeras")
                && mNativeTextLayout != 0) {
            layoutNativeText(mNativeTextLayout);
            // Caches the native result; the dimension getters read this object until the next
            // layout() or updateTextParameter.
            drawableLayout = getNativeDrawableTextlayout(mNativeTextLayout);
        } else {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
        }
    }

    /**
     * The factor is stored only when the native layout exists, so a call made without one is not
     * re-applied later by updateTextParameter.
     */
    public void setLineBreakFactor(double lineBreakFactor) {
        if (NativeLibraryLoader.loadNativeLibrary("Sargeras")
                && mNativeTextLayout != 0) {
            this.lineBreakFactor = lineBreakFactor;
            lineBreakFactorSet = true;
            setNativeLineBreakFactor(mNativeTextLayout, lineBreakFactor);
        } else {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
        }
    }

    public synchronized void updateTextParameter(SolneRixTextParameter parameter) {
        try {
            textParameter = SolneRixCloneUtil.clone(parameter);
            reloadCoreLayout();
            // Pushes the stored factor into the newly created native layout, so a factor set
            // before the update carries over.
            if (lineBreakFactorSet && mNativeTextLayout != 0) {
                setNativeLineBreakFactor(mNativeTextLayout, lineBreakFactor);
            }
            // Dropping the cached layout means stale dimensions cannot be read for the new
            // parameter until layout() runs again.
            drawableLayout = null;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
