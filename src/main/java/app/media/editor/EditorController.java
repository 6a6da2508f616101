/*
 * Control surface for an editor: playback state changes, setting and updating keyed parameters,
 * reading state, lookups of tool views over a start–end range, and a per-index track check.
 */
package app.media.editor;

import java.util.List;

import app.recordtool.BaseToolView;

/**
 * 编辑器控制接口
 */
public interface EditorController {
    void setPlaying(boolean playing);

    void stop();

    void start();

    void pause();

    void reset();

    void setParameter(int key, Object value);

    void updateParameter(int key, Object value);

    int getCurrentState();

    boolean isActive();

    BaseToolView getToolView(int trackStart, int trackEnd);

    List<BaseToolView> getToolViews(int start, int end);

    boolean isTrackEnabled(int index);
}
