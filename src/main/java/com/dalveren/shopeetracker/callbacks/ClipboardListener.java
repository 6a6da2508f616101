package com.dalveren.shopeetracker.callbacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.AppContextHolder;

/** Told the text on the device's clipboard when a ClipboardTask runs. */
public interface ClipboardListener {
    void onClipboardText(String text);

    /** Reads the clipboard's first item as text and hands it to the listener (null when empty). */
    static void processClipboard(ClipboardListener listener) {
        ClipboardManager manager = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        listener.onClipboardText(text == null ? null : text.toString());
    }
}
