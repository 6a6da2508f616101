/*
 * Holds the sticker lists and the multi-select flag for a picker, and opens the editor dialog
 * through the launcher interface, passing itself to the dialog. The returned dialog is kept in
 * pickerDialog until dismiss clears the reference.
 */
package app.sticker.picker;

import androidx.fragment.app.FragmentManager;

import app.sticker3.StickerManager;

import com.dalveren.sz.sysalia.sticker.framwork.stickerpicker.StickerIcon;

import java.util.List;

public class StickerPickerController implements StickerEditorLauncher {
    public final StickerModelProvider config;
    public final StickerManager stickerSource;
    public StickerEditorDialogFragment pickerDialog;
    public boolean multiSelect;
    public List<StickerIcon> recentStickers;
    public List<StickerIcon> stickers;

    public StickerPickerController(StickerModelProvider storage, StickerManager stickerSource) {
        config = storage;
        this.stickerSource = stickerSource;
    }

    @Override
    public void launch(FragmentManager fm,
            StickerEditorDialogFragment.StickerSelectionListener listener) {
        // multiSelect is read here at launch, so set it before calling launch. The stored fragment
        // stays referenced until dismiss runs.
        this.pickerDialog = StickerEditorDialogFragment
                .showEditor(fm, stickerSource.getLayer(), this, multiSelect, listener);
    }

    public List<StickerIcon> getRecentStickers() {
        return recentStickers;
    }

    public List<StickerIcon> getStickers() {
        return stickers;
    }

    public void dismiss(){
        pickerDialog = null;
    }
}
