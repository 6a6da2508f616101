/*
 * Wraps a native timeline object that is referred to only by the long handle in mNativeTimeline,
 * and forwards clip edits and queries to native methods that take that handle as their first
 * argument. The constructor creates the native object only when FeatureGate.isEnabled() is true.
 * Otherwise the handle stays 0, and every public method does nothing or returns 0 or null. Apart
 * from creation, each native call also requires NativeLibraryLoader.loadNativeLibrary("Sargeras")
 * to succeed. finalize releases the native object, and clone replaces a new timeline's native
 * object with a native copy of this one.
 */
package com.dalveren.sz.solnerix;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import java.util.ArrayList;

import app.device3.FeatureGate;
import app.nativelib.NativeLibraryLoader;

@Keep
public class SolneRixTimeline {
    private static final String TAG = "SolneRixTimeline";

    // Timeline's native address
    private long mNativeTimeline = 0L;

    // ------------ Native method ------------
    private native void addNativeClip(long timeline, SolneRixClip clip);

    private native void addNativeClips(long timeline, ArrayList<SolneRixClip> clips);

    private native long cloneNativeTimeline(long timeline);

    private native long createNativeTimeline();

    private native void deleteNativeTimeline(long timeline);

    private native SolneRixClip findNativeClipById(long timeline, long id);

    private native SolneRixClip findNativeClipByTag(long timeline, String tag);

    private native ArrayList<SolneRixClip> getAllClipsNative(long timeline);

    /**
     * Returns the clips present at the timestamp, filtered by clipType. hitClip relies on the
     * order of this list, because the first clip whose box contains the point wins.
     */
    private native ArrayList<SolneRixClip> getClipsAtTimestampNative(long timeline, double timestamp, int clipType);

    /**
     * The descending flag is chosen only through the private overload; the public getClipsByType
     * always passes true.
     */
    private native ArrayList<SolneRixClip> getClipsByTypeNative(long timeline, int type, boolean descending);

    private native double nativeDuration(long timeline);

    private native void removeNativeClip(long timeline, SolneRixClip clip);

    private native void removeNativeClips(long timeline, ArrayList<SolneRixClip> clips);

    /**
     * Returns 0 when the feature gate blocked creation in the constructor, or after finalize has
     * deleted the native object.
     */
    public long getNativeTimeline() {
        return this.mNativeTimeline;
    }

    // ------------ Public method ------------

    public SolneRixTimeline() {
        // With the gate off, the handle is left at 0, and every method below treats that as an
        // unusable timeline.
        if(!FeatureGate.isEnabled()) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return ;
        }
        mNativeTimeline = createNativeTimeline();
    }

    /**
     * add a clip to timeline
     */
    public void addClip(SolneRixClip clip) {
        if (mNativeTimeline != 0L) {
            if (clip == null) {
                return;
            }
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                addNativeClip(this.mNativeTimeline, clip);
            }
        }
    }

    /**
     * add clips to timeline
     */
    public void addClips(ArrayList<SolneRixClip> clips) {
        if (mNativeTimeline != 0L) {
            // An empty list returns before any native call. A null list throws
            // NullPointerException here, but only when the handle is non-zero.
            if (clips.size() <= 0) {
                return;
            }
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                addNativeClips(this.mNativeTimeline, clips);
            }
        }
    }

    /**
     * get timeline's duration
     */
    public double duration() {
        if (mNativeTimeline != 0L) {
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                return nativeDuration(this.mNativeTimeline);
            }
        }
        // 0L widens to 0.0, so a missing handle or an unloadable library reads the same as an
        // empty timeline.
        return 0L;
    }

    /**
     * destroy Native Timeline object
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // The handle is zeroed after deletion, so a repeated call cannot delete the same native
        // object twice. If the library fails to load, the native object is not released.
        if (mNativeTimeline != 0L) {
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                deleteNativeTimeline(this.mNativeTimeline);
                this.mNativeTimeline = 0L;
            }
        }
    }

    /**
     * find clip by clip id
     */
    public SolneRixClip findClipById(long id) {
        if (mNativeTimeline != 0L) {
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                return findNativeClipById(this.mNativeTimeline, id);
            }
        }
        return null;
    }

    /**
     * find clip by clip tag
     */
    public SolneRixClip findClipByTag(String tag) {
        if (mNativeTimeline != 0L) {
            // A null tag throws NullPointerException here when the handle is non-zero, while an
            // empty tag returns null without a native lookup.
            if (tag.isEmpty()) {
                return null;
            }
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                return findNativeClipByTag(this.mNativeTimeline, tag);
            }
        }
        return null;
    }

    /**
     * get all clips in timeline
     */
    public ArrayList<SolneRixClip> getAllClips() {
        if (mNativeTimeline != 0L) {
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                return getAllClipsNative(this.mNativeTimeline);
            }
        }
        // Callers get null rather than an empty list when the handle is 0 or the library fails to
        // load.
        return null;
    }

    /**
     * get all clips of specified type
     */
    public ArrayList<SolneRixClip> getClipsByType(int type) {
        return getClipsByType(type, true);
    }

    private ArrayList<SolneRixClip> getClipsByType(int type, boolean descending) {
        if (mNativeTimeline != 0L) {
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                return getClipsByTypeNative(this.mNativeTimeline, type, descending);
            }
        }
        return null;
    }

    /*** Obtain the first clip at the timestamp whose rotated box contains the point passed
     *
     * @param time The corresponding time stamp of the point
     * @param point The coordinates of the touch
     * @param clipType Specify the clip type of the returned clip
     * @return The clip containing the point, or null
     */
    public SolneRixClip hitClip(double time, PointF point, int clipType) {
        if (mNativeTimeline != 0L) {
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                ArrayList<SolneRixClip> clips = getClipsAtTimestampNative(this.mNativeTimeline, time, clipType);
                // One Matrix is reused for every clip and reset before each rotation, so no
                // earlier clip's transform carries into the next test.
                Matrix m = new Matrix();
                for (int i = 0; i < clips.size(); i++) {
                    SolneRixClip clip = clips.get(i);
                    SolneRixClipBoxInfo boxInfo = clip.getBoxInfo();
                    m.reset();
                    // The point is rotated back by the box's angle about the box centre, so it can
                    // be tested against the unrotated box.
                    RectF rc = new RectF((float) boxInfo.left, (float) boxInfo.top, (float) boxInfo.right, (float) boxInfo.bottom);
                    // setRotate takes degrees. Example: a box from (0,0) to (100,50) with rotate
                    // 90 has its centre at (50,25). The touch (50,60) lies outside the unrotated
                    // box, but rotating it by -90 degrees about the centre maps it to (85,25),
                    // which is inside, so the clip is hit.
                    m.setRotate(-(float)boxInfo.rotate, rc.centerX(), rc.centerY());
                    float[] pointArr = {point.x,point.y};
                    m.mapPoints(pointArr);
                    // RectF.contains treats left and top as inclusive and right and bottom as
                    // exclusive, and it never matches an empty or inverted box.
                    if (rc.contains(pointArr[0], pointArr[1])) {
                        return clip;
                    }
                }
            }
        }
        return null;
    }

    /**
     * remove a clip from timeline
     */
    public void removeClip(SolneRixClip clip) {
        if (mNativeTimeline != 0L) {
            if (clip == null) {
                return;
            }
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                removeNativeClip(this.mNativeTimeline, clip);
            }
        }
    }

    /**
     * remove clips from timeline
     */
    public void removeClips(ArrayList<SolneRixClip> clips) {
        if (mNativeTimeline != 0L) {
            if (clips.size() <= 0) {
                return;
            }
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                removeNativeClips(this.mNativeTimeline, clips);
            }
        }
    }

    @Override
    public SolneRixTimeline clone() {
        if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return null;
        }

        if (mNativeTimeline == 0) {
            SolneRixLogger.e(TAG, "mNativeTimeline == 0");
            return null;
        }

        // The new instance may already own a native timeline from its constructor. That timeline
        // is deleted before the handle is overwritten with the native copy, so it is not leaked.
        // If the gate was off, the new instance's handle is 0 and nothing is deleted.
        SolneRixTimeline clone = new SolneRixTimeline();
        if (clone.mNativeTimeline != 0L) {
            deleteNativeTimeline(clone.mNativeTimeline);
        }
        clone.mNativeTimeline = cloneNativeTimeline(this.mNativeTimeline);
        return clone;
    }
}
