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

/**
 * Host side of the sticker feature, adding views, reporting, selection and attach calls to
 * StickerModelProvider.
 */
public interface StickerHost extends StickerModelProvider {

    ViewGroup getRootView();

    @NonNull
    Executor getExecutor();

    void reportEvent(String event);

    void reportLog(String log);

    void reportText(String text, int level);

    void reportError(String error);

    /**
     * StickerTouchHelper calls this without a null check to toggle the delete view.
     */
    @NonNull
    StickerContainer getOperator();

    void showEditor();

    void hideEditor();

    void onPause();

    void onResume();

    void updateText(String text, int index);

    void onDetach();

    void attachWithId(Context context, int stickerId);

    void attachWithExtra(Context context, int i, Serializable extra);

    void attach(Context context);

    void bindPanel(RecyclerView panel, StickerAdapter selectedAdapter, HashSet<String> hasSelectedSet);

    void onStickerAdded(StickerElement<?, ?, ?> stickerElement, StickerVm vm);

    void onStickerRemoved(StickerElement<?, ?, ?> stickerElement, StickerVm vm);

    void onStickerSelected(StickerVm vm);

    /**
     * StickerTouchHelper passes true at scale start and false at scale end. The sticker may be
     * null at the end.
     */
    void setSelected(boolean visible, StickerVm vm);

    void clearStickers();

    void onStartSticker();

    void refresh();

    int getStickerCount();
}
