/*
 * Defines the view group that holds sticker views: binding and updating stickers, edit mode,
 * clipping, the delete area and the container's center location. Two defaults route through
 * StickerContainerHelper: removeSticker goes to onStickerSelected, and moveSticker goes to
 * onStickerDragged with the drag action.
 */
package app.sticker2;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

public interface StickerContainer {
    @NonNull
    ViewGroup getContainer();

    void setClipChildrenFlag(boolean clipChildren);

    void setEditable(boolean editable);

    void setDeleteVisibleFlag(boolean visible);

    void bindSticker(StickerVm vm);

    void setDeleteView(View deleteView);

    ViewGroup getDeleteView();

    int[] getCenterLocation();

    void updateSticker(View view, StickerVm vm, boolean single);

    default void removeSticker(StickerVm vm) {
        StickerContainerHelper.onStickerSelected(this, vm);
    }

    void clearSelection();

    View getSourceView();

    default void moveSticker(StickerVm vm, int action) {
        StickerContainerHelper.onStickerDragged(this, vm, action);
    }
}
