/*
 * Binds and handles taps on media grid cells according to the base mode. Mode 2 shows the click
 * area and numbered badges. Modes other than 3 dim unselected thumbnails once the limit is
 * reached. Mode 3 selects without the badge animation. Selection membership is read from the
 * MediaGridAdapter selector, while the actual select, unselect and preview go to the callback.
 * Each accepted select tap is reported to the tracker.
 */
package media.picker.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;

import app.gallery.ui.MediaGridAdapter;
import app.ids.AnimRes2;
import app.ids.ColorRes2;
import util.AppConfigProvider;

public class ModeMediaAdapter extends BaseMediaAdapter<MediaGridAdapter.MediaViewHolder, MediaGridAdapter> {

    public Animation selectAnim;

    public ModeMediaAdapter(Context context) {
        super(context);
        // Loaded once and reused for every badge animation.
        selectAnim = AppConfigProvider.INSTANCE.loadAnimation(context, AnimRes2.select_badge);
    }

    @Override
    public void onBind(MediaGridAdapter.MediaViewHolder holder, SSZLocalMedia media, int position) {
        if (getMode() == 2) {
            holder.clickArea.setVisibility(View.VISIBLE);
        } else {
            holder.clickArea.setVisibility(View.GONE);
        }

        if (getMode() != 3) {
            // Only items not already chosen are dimmed. With a limit of 5 and 5 selected, a
            // selected item stays clear so it can still be deselected, and the rest are masked.
            if (getSelector().getSelectedMedia().size() >= getMaxSelectNum2() && !getSelector().containsMedia(media)) {
                holder.thumbnail.setColorFilter(ContextCompat.getColor(getContext(), ColorRes2.mask_unselectable), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.thumbnail.clearColorFilter();
            }
        }

        if (getMode() == 2 && getSelector().containsMedia(media)) {
            holder.badge.setSelected(true);
            // -1 means no index, and then the badge stays selected but keeps whatever text it had.
            if (getSelector().nextIndexOfMedia(media) != -1) {
                holder.badge.setText(String.valueOf(getSelector().nextIndexOfMedia(media)));
            }
        } else {
            holder.badge.setSelected(false);
            holder.badge.setText("");
        }
    }

    @Override
    public void onSelect(MediaGridAdapter.MediaViewHolder holder, SSZLocalMedia media, int position) {
        // A missing file returns with a toast before the rapid-click check, so it does not update
        // lastClickTime.
        if (!fileExists(media.getPath())) {
            showToast(getErrorText(resolveMediaType(media.getPictureType())));
            return;
        }
        if (!isRapidClick()) {
            // canSelect gates both selecting and deselecting; a refusal toggles nothing and is
            // reported as exceed_selection.
            if (getCallback().canSelect(media)) {
                toggleSelection(holder, media, position);
                // The event is read from the badge after toggling: selected gives "true",
                // deselected gives "cancel_selection".
                String event = holder.badge.isSelected() ? "true" : "cancel_selection";
                reportEvent(media, event);
            } else {
                String event = "exceed_selection";
                reportEvent(media, event);
            }
        }
    }

    @Override
    public void onClick(MediaGridAdapter.MediaViewHolder holder, SSZLocalMedia media, int position, View view) {
        // Only taps on the root view open a preview; other views passed in do nothing.
        if (view == holder.rootView) {
            previewItem(holder, media, position);
        }
    }

    /**
     * Both select paths set the badge and notify the callback; this one also plays the animation
     * and is used in every mode except 3.
     */
    public final void animateSelect(MediaGridAdapter.MediaViewHolder holder, SSZLocalMedia media, int position) {
        holder.badge.setSelected(true);
        holder.badge.startAnimation(selectAnim);
        getCallback().select(media, position);
    }

    public final void selectItem(MediaGridAdapter.MediaViewHolder holder, SSZLocalMedia media, int position) {
        holder.badge.setSelected(true);
        getCallback().select(media, position);
    }

    public final void previewItem(MediaGridAdapter.MediaViewHolder holder, SSZLocalMedia media, int position) {
        if (!fileExists(media.getPath())) {
            showToast(getErrorText(resolveMediaType(media.getPictureType())));
            return;
        }
        if (!isRapidClick()) {
            getCallback().preview(media, position);
        }

    }

    public final void toggleSelection(MediaGridAdapter.MediaViewHolder holder, SSZLocalMedia data, int position) {
        // Selector membership decides the direction: a contained item has its badge cleared and is
        // unselected through the callback.
        if (getSelector().containsMedia(data)) {
            holder.badge.setSelected(false);
            holder.badge.setText("");
            getCallback().unselect(data, position);
        } else {
            if (getMode() == 3)
                selectItem(holder, data, position);
            else
                animateSelect(holder, data, position);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Each setMode empties the selector's media, so the selector must be set before setMode is
        // called.
        getSelector().resetMedia();
    }

    public final void reportEvent(SSZLocalMedia data, String clickValue) {
        boolean isImage = isImage(data);
        String type = isImage ? "photo" : "video";
        String source = getSource();
        // type is "photo" for image types and "video" otherwise, sent with the source label and an
        // empty final argument.
        getTracker().trackLibrarySelectClick(source, type, clickValue, "");
    }
}
