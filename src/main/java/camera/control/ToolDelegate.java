/*
 * Combines two separately supplied callback objects into one object that implements both the
 * magic-editor interface and the editor-controller interface, so ToolIconCreator can hold a single
 * reference. Each override reads one of the two public fields at call time and forwards its
 * arguments unchanged; nothing is cached, queued or retried. A listener assigned later therefore
 * takes effect on the next call. ToolIconCreator's click handlers mix calls that land on each
 * side; the magic click, for instance, starts the secondary listener and then prepares the primary
 * one.
 */
package camera.control;

import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import java.util.HashMap;
import java.util.List;

import app.media.editor.EditorController;
import app.media.editor.MagicEditorApi;
import editevent.EffectInfo;
import app.recordtool.BaseToolView;
import app.magic3.MediaMagicBehavior;

/**
 * Forwards both interfaces to two listeners. Editor and magic calls go to the primary listener.
 * start, pause, stop, reset, setPlaying, setParameter, updateParameter, the track and segment
 * queries, getCurrentState and isActive go to the secondary listener. Either listener may be null:
 * void calls are then dropped and queries return a fallback value.
 */
public class ToolDelegate implements MagicEditorApi, EditorController {
    /**
     * Public and not final, so callers may replace it or set it to null at any time. Every
     * forwarding method re-reads it on each call, so a swap applies from the next call on.
     */
    public MagicEditorApi primaryListener;
    /**
     * Same re-read-per-call rule as the primary field. Swapping it changes only the
     * controller-side methods listed in the class comment.
     */
    public EditorController secondaryListener;

    /**
     * Neither argument is checked. Passing null for one side turns every method of that side into
     * a no-op or a fallback return.
     */
    public ToolDelegate(MagicEditorApi primaryListener, EditorController secondaryListener) {
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
    }

    /**
     * && short-circuits, so with no primary this returns false and makes no call. The record-sound
     * click reads that false as not applied and leaves its view's selected state unchanged.
     */
    @Override
    public boolean setStabilization(boolean isOpen) {
        return primaryListener != null && primaryListener.setStabilization(isOpen);
    }

    @Override
    public void updatePauseState(int resolution, boolean enablePreview, boolean enableSegmentation,
            boolean enableProgressiveUpdate) {
        if (primaryListener != null) {
            primaryListener.updatePauseState(resolution, enablePreview, enableSegmentation, enableProgressiveUpdate);
        }
    }

    @Override
    public void showCenterToast(String text, boolean isTemp) {
        if (primaryListener != null) {
            primaryListener.showCenterToast(text, isTemp);
        }
    }

    @Override
    public void seekTo(int index) {
        if (primaryListener != null) {
            primaryListener.seekTo(index);
        }
    }

    /**
     * Returns -1 without a primary. ToolIconCreator.onMagicClick tests for exactly 3, so -1 lets
     * the click go on to start and prepare, and each of those reaches only the listener that
     * exists.
     */
    @Override
    public int getProgress() {
        return primaryListener != null ? primaryListener.getProgress() : -1;
    }

    /**
     * Goes to the secondary listener even though neighbouring setters such as setQuality go to the
     * primary. Changing the target here changes which object receives the value.
     */
    @Override
    public void setParameter(int param, Object value) {
        if (secondaryListener != null) {
            secondaryListener.setParameter(param, value);
        }
    }

    @Override
    public void updateParameter(int type, Object data) {
        if (secondaryListener != null) {
            secondaryListener.updateParameter(type, data);
        }
    }

    @Override
    public void setQuality(int level) {
        if (primaryListener != null) {
            primaryListener.setQuality(level);
        }
    }

    @Override
    public void setFilterIndex(int filterIndex) {
        if (primaryListener != null) {
            primaryListener.setFilterIndex(filterIndex);
        }
    }

    /**
     * ToolIconCreator's speed tool calls this both while binding, with the stored panel state, and
     * on every click, so the secondary listener can receive the same value repeatedly.
     */
    @Override
    public void setPlaying(boolean play) {
        if (secondaryListener != null) {
            secondaryListener.setPlaying(play);
        }
    }

    /**
     * Returns null, not an empty map, when there is no primary, so a caller that iterates the
     * result needs its own null check.
     */
    @Override
    public HashMap<Integer, Float> getBeautyOverlayMap() {
        return primaryListener != null ? primaryListener.getBeautyOverlayMap() : null;
    }

    /**
     * reset3 and reset below look alike but land on different listeners: the beautify click calls
     * reset3 on the primary, and the timer-to-pause click calls reset on the secondary.
     */
    @Override
    public void reset3() {
        if (primaryListener != null) {
            primaryListener.reset3();
        }
    }

    @Override
    public void reset() {
        if (secondaryListener != null) {
            secondaryListener.reset();
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (primaryListener != null) {
            primaryListener.setSpeed(speed);
        }
    }

    /**
     * Returns an empty string without a primary. ToolIconCreator feeds this id into every
     * business-id lookup, page-tag lookup and report, so those still run, with the empty id.
     */
    @Override
    public String getJobId() {
        return primaryListener != null ? primaryListener.getJobId() : "";
    }

    @Override
    public boolean isMagicEffectApplied(SSZMediaMagicEffectEntity effect) {
        return primaryListener != null && primaryListener.isMagicEffectApplied(effect);
    }

    @Override
    public boolean setMuted(boolean muted) {
        return primaryListener != null && primaryListener.setMuted(muted);
    }

    @Override
    public boolean isPlaying() {
        return primaryListener != null && primaryListener.isPlaying();
    }

    @Override
    public boolean isReady() {
        return primaryListener != null && primaryListener.isReady();
    }

    /**
     * start, pause and stop all land on the secondary listener, while prepare, finish and release
     * go to the primary. The magic click calls start and then prepare, so with only one listener
     * set, only half of that sequence takes effect.
     */
    @Override
    public void start() {
        if (secondaryListener != null) {
            secondaryListener.start();
        }
    }

    @Override
    public void pause() {
        if (secondaryListener != null) {
            secondaryListener.pause();
        }
    }

    @Override
    public void stop() {
        if (secondaryListener != null) {
            secondaryListener.stop();
        }
    }

    @Override
    public boolean applyMagic(MediaMagicBehavior effect) {
        return primaryListener != null && primaryListener.applyMagic(effect);
    }

    @Override
    public void stopPreview() {
        if (primaryListener != null) {
            primaryListener.stopPreview();
        }
    }

    @Override
    public boolean removeMagicEffect(SSZMediaMagicEffectEntity effect) {
        return primaryListener != null && primaryListener.removeMagicEffect(effect);
    }

    @Override
    public void prepare() {
        if (primaryListener != null) {
            primaryListener.prepare();
        }
    }

    @Override
    public void finish() {
        if (primaryListener != null) {
            primaryListener.finish();
        }
    }

    @Override
    public void goNext(EffectInfo listener) {
        if (primaryListener != null) {
            primaryListener.goNext(listener);
        }
    }

    /**
     * Falls back to -1, like getProgress and getCurrentMode. The other int queries fall back to 0,
     * so for those a caller cannot tell a real 0 from a missing listener.
     */
    @Override
    public int getCurrentPosition() {
        return primaryListener != null ? primaryListener.getCurrentPosition() : -1;
    }

    @Override
    public void applyBeautyValue(int volume2, float level) {
        if (primaryListener != null) {
            primaryListener.applyBeautyValue(volume2, level);
        }
    }

    /**
     * Returns 0 without a primary. The speed tool reports getTrimIndex() + 1, so in that case it
     * sends 1.
     */
    @Override
    public int getTrimIndex() {
        return primaryListener != null ? primaryListener.getTrimIndex() : 0;
    }

    @Override
    public void setTrimIndex(int value) {
        if (primaryListener != null) {
            primaryListener.setTrimIndex(value);
        }
    }

    @Override
    public void setMusicPath(String path) {
        if (primaryListener != null) {
            primaryListener.setMusicPath(path);
        }
    }

    /**
     * Returns 0 without a primary. The magic and beauty impression trackers pass this duration
     * straight through.
     */
    @Override
    public int getDuration() {
        return primaryListener != null ? primaryListener.getDuration() : 0;
    }

    /**
     * The empty-string fallback becomes the source path that ToolIconCreator hands to
     * MediaPageHelper.getInteractionMode.
     */
    @Override
    public String getMediaType() {
        return primaryListener != null ? primaryListener.getMediaType() : "";
    }

    @Override
    public void clearEffects() {
        if (primaryListener != null) {
            primaryListener.clearEffects();
        }
    }

    @Override
    public void release() {
        if (primaryListener != null) {
            primaryListener.release();
        }
    }

    /**
     * A secondary-side query: the result is false whenever the secondary listener is null,
     * whatever the primary holds.
     */
    @Override
    public boolean isTrackEnabled(int trackIndex) {
        return secondaryListener != null && secondaryListener.isTrackEnabled(trackIndex);
    }

    @Override
    public boolean isRecording() {
        return primaryListener != null && primaryListener.isRecording();
    }

    @Override
    public BaseToolView getToolView(int trackIndex, int subIndex) {
        // Null when there is no secondary listener. getToolViews below also returns null, not an
        // empty list.
        return secondaryListener != null ? secondaryListener.getToolView(trackIndex, subIndex) : null;
    }

    @Override
    public List<BaseToolView> getToolViews(int trackIndex, int subIndex) {
        return secondaryListener != null ? secondaryListener.getToolViews(trackIndex, subIndex) : null;
    }

    /**
     * The timer click flips its view's selection only when this returns true. Without a primary
     * the call never reaches a listener, so the timer button keeps its state.
     */
    @Override
    public boolean setLooping(boolean looping) {
        return primaryListener != null && primaryListener.setLooping(looping);
    }

    @Override
    public int getCurrentState() {
        return secondaryListener != null ? secondaryListener.getCurrentState() : 0;
    }

    @Override
    public boolean isActive() {
        return secondaryListener != null && secondaryListener.isActive();
    }

    /**
     * The explicit ternary with false behaves the same as the && form used elsewhere: no call and
     * a false result when the primary is null.
     */
    @Override
    public boolean setFlashlightOn(boolean on) {
        return primaryListener != null ? primaryListener.setFlashlightOn(on) : false;
    }

    @Override
    public int getFlashOption() {
        return primaryListener != null ? primaryListener.getFlashOption() : 0;
    }

    @Override
    public boolean isFlashDisabled() {
        return primaryListener != null ? primaryListener.isFlashDisabled() : false;
    }

    @Override
    public boolean isUnsupported() {
        return primaryListener != null ? primaryListener.isUnsupported() : false;
    }

    @Override
    public boolean isBusy() {
        return primaryListener != null ? primaryListener.isBusy() : false;
    }

    @Override
    public void switchCamera() {
        if (primaryListener != null) {
            primaryListener.switchCamera();
        }
    }

    @Override
    public boolean isFrontCamera() {
        return primaryListener != null && primaryListener.isFrontCamera();
    }

    @Override
    public void refreshBeauty() {
        if (primaryListener != null) {
            primaryListener.refreshBeauty();
        }
    }

    @Override
    public int getFirstAppLevel() {
        return primaryListener != null ? primaryListener.getFirstAppLevel() : 0;
    }

    @Override
    public int getTabCount() {
        return primaryListener != null ? primaryListener.getTabCount() : 0;
    }

    @Override
    public int getSelectedCount() {
        return primaryListener != null ? primaryListener.getSelectedCount() : 0;
    }

    @Override
    public int getIndex() {
        return primaryListener != null ? primaryListener.getIndex() : 0;
    }

    /**
     * Another -1 fallback. A caller comparing against a mode of 0 will not match when there is no
     * primary.
     */
    @Override
    public int getCurrentMode() {
        return primaryListener != null ? primaryListener.getCurrentMode() : -1;
    }

    @Override
    public void openMagicPanel() {
        if (primaryListener != null) {
            primaryListener.openMagicPanel();
        }
    }

    @Override
    public void onToolAction(int action, Object data) {
        if (primaryListener != null) {
            primaryListener.onToolAction(action, data);
        }
    }

    @Override
    public void onMusicPanelClick() {
        if (primaryListener != null) {
            primaryListener.onMusicPanelClick();
        }
    }

    @Override
    public void onMagicInfoAction(String actionType) {
        if (primaryListener != null) {
            primaryListener.onMagicInfoAction(actionType);
        }
    }

    @Override
    public void onDuetLayoutSelected(int layout) {
        if (primaryListener != null) {
            primaryListener.onDuetLayoutSelected(layout);
        }
    }

    @Override
    public void onDuetLayoutIconClick(int layout) {
        if (primaryListener != null) {
            primaryListener.onDuetLayoutIconClick(layout);
        }
    }

    @Override
    public void confirmDuetLayout(int layout) {
        if (primaryListener != null) {
            primaryListener.confirmDuetLayout(layout);
        }
    }

    @Override
    public void onAlbumClicked() {
        if (primaryListener != null) {
            primaryListener.onAlbumClicked();
        }
    }

    /**
     * Returns false without a primary, so every effect is reported as not selectable until a
     * primary listener is set.
     */
    @Override
    public boolean canSelectMagic(SSZMediaMagicEffectEntity entity) {
        return primaryListener != null ? primaryListener.canSelectMagic(entity) : false;
    }

    @Override
    public void applyMagicWithMusic(SSZMediaMagicEffectEntity entity) {
        if (primaryListener != null) {
            primaryListener.applyMagicWithMusic(entity);
        }
    }

    @Override
    public void setPanelState(int state) {
        if (primaryListener != null) {
            primaryListener.setPanelState(state);
        }
    }

    @Override
    public void updateToolPosition(int panelType, int left) {
        if (primaryListener != null) {
            primaryListener.updateToolPosition(panelType, left);
        }
    }

    /**
     * Returns an empty page tag when no primary is attached.
     */
    @Override
    public String getPageTag() {
        return primaryListener != null ? primaryListener.getPageTag() : "";
    }

    /**
     * Plain forwarding to the primary, like the rest of the panel and duet callbacks above. The
     * call is dropped when the primary is null.
     */
    @Override
    public void resetTool(int toolType) {
        if (primaryListener != null) {
            primaryListener.resetTool(toolType);
        }
    }
}
