/*
 * Describes what a screen hosting stickers provides: a root view, an executor, the
 * StickerContainer returned by getOperator, editor control, a selection panel and callbacks when
 * stickers are added, removed or selected. It extends StickerModelProvider. Many defaults forward
 * to a StickerEventsKt static with this host as the first argument. getStickerCount defaults to
 * 1000. StickerTouchHelper uses getRootView, getOperator and setSelected during pinch gestures.
 */
package app.sticker2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.picker.StickerAdapter;
import app.sticker.picker.StickerModelProvider;
import sticker.core.StickerElement;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

import java.io.Serializable;
import java.util.HashSet;
import java.util.concurrent.Executor;

public interface StickerHost extends StickerModelProvider {

    ViewGroup getRootView();

    @NonNull
    Executor getExecutor();

    /**
     * Forwards to StickerEventsKt.onBind, not to its onEvent hook.
     */
    default void reportEvent(String event) {
        StickerEventsKt.onBind(this, event);
    }

    default void reportLog(String log) {
        StickerEventsKt.onText(this, log);
    }

    void reportText(String text, int level);

    default void reportError(String error) {
        StickerEventsKt.onTag(this, error);
    }

    @NonNull
    StickerContainer getOperator();

    void showEditor();

    default void hideEditor() {
        StickerEventsKt.onStop(this);
    }

    void onPause();

    default void onResume() {
        StickerEventsKt.onResume(this);
    }

    void updateText(String text, int index);

    default void onDetach() {
        StickerEventsKt.onClear(this);
    }

    default void attachWithId(Context context, int stickerId) {
        StickerEventsKt.onAttachWithCode(this, context, stickerId);
    }

    default void attachWithExtra(Context context, int i, Serializable extra) {
        StickerEventsKt.onPayload(this, context, i, extra);
    }

    default void attach(Context context) {
        StickerEventsKt.onAttach(this, context);
    }

    void bindPanel(RecyclerView panel, StickerAdapter selectedAdapter, HashSet<String> hasSelectedSet);

    void onStickerAdded(StickerElement<?, ?, ?> stickerElement, StickerVm vm);

    void onStickerRemoved(StickerElement<?, ?, ?> stickerElement, StickerVm vm);

    void onStickerSelected(StickerVm vm);

    void setSelected(boolean visible, StickerVm vm);

    void clearStickers();

    void onStartSticker();

    /**
     * Has an empty default, so hosts that do not override it ignore retries.
     */
    default void onRetry() {
    }

    default void refresh() {
        StickerEventsKt.onRefresh(this);
    }

    default int getStickerCount() {
        return StickerEventsKt.maxStickerCount(this);
    }
}
