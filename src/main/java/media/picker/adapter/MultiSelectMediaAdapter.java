/*
 * Binds and handles taps on media grid cells when selection is tracked by path through the
 * callback. Dimming and badge numbers come from the callback's count, limit and selected index.
 * Toggling checks the selector's index of the media and then delegates select or unselect to the
 * callback. Unlike ModeMediaAdapter, a select tap has no file check, rapid-click guard, animation
 * or tracking.
 */
package media.picker.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;

import app.gallery.ui.MediaGridAdapter;
import app.ids.ColorRes2;

public class MultiSelectMediaAdapter extends BaseMediaAdapter<MediaGridAdapter.MediaViewHolder, MediaGridAdapter> {

    public MultiSelectMediaAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBind(MediaGridAdapter.MediaViewHolder holder, SSZLocalMedia media, int position) {
        // An item is dimmed when the total has reached the limit and its path is not among the
        // selected ones.
        if (getCallback().getTotalSelectCount() >= getCallback().getMaxSelectNum() && !getCallback().isPathSelected(media.getPath())) {
            holder.thumbnail.setColorFilter(ContextCompat.getColor(getContext(), ColorRes2.mask_unselectable), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.thumbnail.clearColorFilter();
        }

        int selectedIndex = getCallback().getSelectedIndex(media.getPath());
        if (selectedIndex != -1) {
            holder.badge.setSelected(true);
            if (selectedIndex != -1) {
                // The callback index is zero-based and the badge is one-based, so index 0 displays
                // 1.
                holder.badge.setText(String.valueOf(selectedIndex + 1));
            }
        } else {
            holder.badge.setSelected(false);
            holder.badge.setText("");
        }
    }

    @Override
    public void onSelect(MediaGridAdapter.MediaViewHolder holder, SSZLocalMedia media, int position) {
        // The direction comes from the selector, not from the callback's path lookup used in
        // onBind, so the two must agree for the badge and the action to match.
        if (getSelector().indexOfMedia(media) != -1) {
            getCallback().unselect(media, position);
        } else {
            getCallback().select(media, position);
        }
    }

    @Override
    public void onClick(MediaGridAdapter.MediaViewHolder holder, SSZLocalMedia media, int position, View view) {
        if (view == holder.rootView) {
            previewItem(holder, media, position);
        }
    }


    /**
     * A missing file shows a toast and stops before the rapid-click check; otherwise the preview
     * is forwarded unless the tap falls within the repeat window.
     */
    public final void previewItem(MediaGridAdapter.MediaViewHolder holder, SSZLocalMedia media, int position) {
        if (!fileExists(media.getPath())) {
            showToast(getErrorText(resolveMediaType(media.getPictureType())));
            return;
        }
        if (!isRapidClick()) {
            getCallback().preview(media, position);
        }
    }
}
