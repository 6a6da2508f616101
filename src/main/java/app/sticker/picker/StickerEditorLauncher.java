/*
 * Declares a single launch hook that takes a FragmentManager and the dialog's
 * StickerSelectionListener.
 */
package app.sticker.picker;

import androidx.fragment.app.FragmentManager;

public interface StickerEditorLauncher {
    void launch(FragmentManager fm,
                StickerEditorDialogFragment.StickerSelectionListener listener);
}
