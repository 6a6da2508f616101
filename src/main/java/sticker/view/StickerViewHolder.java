/*
 * View holder for one sticker-picker cell. It finds the GIF image view, and a tap reports the
 * bound sticker, the adapter position and the GIF's intrinsic size to the listener. Binding code
 * must set sticker, listener and selected, because a tap is ignored when there is no listener or
 * the cell is not selected.
 */
package sticker.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import pl.droidsonroids.gif.GifDrawable;
import com.dalveren.sz.sysalia.medianative.sdk.gif.SSZGifImageView;
import com.dalveren.sz.sysalia.sticker.framwork.stickerpicker.StickerIcon;

import app.sticker.picker.StickerAdapter;

import app.sticker2.StickerViewIds;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    public final SSZGifImageView gifImageView;
    public StickerIcon sticker;
    public StickerAdapter.OnStickerItemClickListener listener;
    public boolean selected;

    public StickerViewHolder(@NonNull View itemView) {
        super(itemView);
        gifImageView = itemView.findViewById(StickerViewIds.edit_sticker_picker_item_icon);
        gifImageView.setOnClickListener(v -> onItemClick(v));
    }

    private void onItemClick(View v) {
        if (null == listener || !selected) {
            return;
        }
        // The size stays 0×0 when no GIF drawable is loaded yet, so listeners must accept a zero
        // size.
        int width = 0;
        int height = 0;
        GifDrawable gifDrawable = gifImageView.getGifImageDrawable();
        if (null != gifDrawable) {
            width = gifDrawable.getIntrinsicWidth();
            height = gifDrawable.getIntrinsicHeight();
        }
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the holder is no longer
        // bound when the tap arrives.
        listener.onItemSelected(getAdapterPosition(), sticker, width, height);
    }

    public SSZGifImageView getGifImageView() {
        return gifImageView;
    }

    public void setSticker(StickerIcon sticker) {
        this.sticker = sticker;
    }

    public void setListener(StickerAdapter.OnStickerItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
