/*
 * Binds rows of a media Cursor to grid cells that show a thumbnail, a checked state and, for
 * non-image items, a duration label. Each bind moves the cursor to the row, builds an
 * SSZLocalMedia from it and stores the row index on it. Which cell is checked depends on matching
 * its path against selectedPath, which the setters fill. A click is throttled to one every two
 * seconds across the whole adapter; it runs isMediaValid and reports the result through
 * onSelectChanged, then through onMediaClick only when the media is valid. setItemSize must be
 * called before holders are created, and setCursor drives the row count.
 */
package com.dalveren.sz.sysalia.ui.view.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.ids3.ClickThrottleListener;
import app.lowres.MediaCompressUtil;
import resources.ResourceUtils;
import adapters.BaseListAdapter;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.DecimalFormat;

public class GalleryAdapter extends BaseListAdapter<SSZLocalMedia> {
    /**
     * Row source for every bind. getItemCount treats null or closed as empty, and onBindViewHolder
     * needs it open with the requested row present.
     */
    public Cursor cursor;
    /**
     * Side length in pixels of each thumbnail. It is read once, when a holder is constructed, so
     * later changes do not resize existing holders.
     */
    public float itemSize;
    /**
     * Row index of the selected item, or -1 for none. onBindViewHolder rewrites it to the row
     * whose path equals selectedPath.
     */
    public int selectedPosition = -1;
    /**
     * Path of the selected item. This field, not selectedPosition, decides which cell shows as
     * checked.
     */
    public String selectedPath;

    public MediaItemCallback callback;
    public int maxSelectNum = -1;
    /**
     * Lower bound that isMediaValid applies to video length; shorter videos are rejected.
     */
    public long minDuration; // in millis

    /**
     * Receives click outcomes and validation errors. While it is null, accepted clicks report
     * nothing and isMediaValid returns false.
     */
    public interface MediaItemCallback {

        void onSelectChanged(SSZLocalMedia media, boolean isSelected, int selectType);

        void onMediaClick(SSZLocalMedia media, int position, int clickType, GalleryItemHolder holder);

        void onError(String errorMsg);
    }


    public GalleryAdapter(Context context) {
        super(context);
    }


    /**
     * Time of the last accepted click. It is shared by all cells, so a tap on any cell within 2000
     * ms of the last accepted one is dropped.
     */
    public long lastClickTime = 0;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(ResourceIds.galleryItemLayout, null,
                false);
        return new GalleryItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Throws instead of binding a wrong row when the cursor has fewer rows than the adapter
        // was told about.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position
                    + " when trying to bind view holder");
        }

        final GalleryItemHolder itemHolder = (GalleryItemHolder) holder;

        final SSZLocalMedia media = SSZLocalMedia.valueOf(cursor);
        final String path = media.getPath();
        final String pictureType = media.getPictureType();
        // Records the row index on the media object so setSelectedMedia can later restore
        // selectedPosition from it.
        media.setPosition(position);

        // For an empty path the holder is cleared: no selection state, thumbnail or click
        // listener.
        if (TextUtils.isEmpty(path)) {
            itemHolder.checkedContainer.setSelected(false);
            itemHolder.thumbnail.setImageDrawable(null);
            itemHolder.itemView.setOnClickListener(null);
            return;
        }

        // If the selected path now sits at a different row, that row's index is written back so
        // selectedPosition follows the path.
        if (!TextUtils.isEmpty(selectedPath) && selectedPath.equals(path)) {

            itemHolder.checkedContainer.setSelected(true);
            if (selectedPosition != position) {
                selectedPosition = position;
            }

        } else {
            itemHolder.checkedContainer.setSelected(false);
        }
        // Any type not starting with "image" takes the video branch: the duration is shown and the
        // thumbnail is loaded through a video URI.
        if (pictureType.startsWith("image")) {
            itemHolder.durationText.setVisibility(View.GONE);

            SSZMediaImageLoader.getLoader(context)
                    .loadPath(toFileUri(path))
                    .setOverrideSize(320, 320)
                    .applyDefaults()
                    .setErrorResource(DrawableRes2.mediaPlaceholder)
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .withTag("media_sdk_photo_tag")
                    .setPlaceholder(DrawableRes2.mediaPlaceholder)
                    .centerCrop()
                    .loadInto(itemHolder.thumbnail);
        } else {
            itemHolder.durationText.setVisibility(View.VISIBLE);
            // Integer division gives hundredths of a second, then division by 100.0 gives seconds.
            // For example, 12345 ms gives 1234, then 12.34, which the "#0.0" pattern shows as
            // 12.3s.
            double showDuration = Math.ceil(media.getDuration() / 10L) / 100.0;
            // Every duration from 600000 to 600009 ms yields exactly 600. When any milliseconds
            // lie past the whole second (600001 to 600009), the label becomes 600.1s, above the
            // 600000 ms limit of isMediaValid, instead of 600.0s.
            if (showDuration == 600 && media.getDuration() % 1000 > 0) {
                showDuration += 0.1;
            }

            DecimalFormat df = new DecimalFormat("#0.0");
            String time = df.format(showDuration);
            itemHolder.durationText.setText(time + "s");
            // Video thumbnails use a video: URI carrying the path and the media id, which the
            // image loader resolves.
            Uri videoUri = Uri.parse("video:" + path + "?id=" + media.getId());

            SSZMediaImageLoader.getLoader(context)
                    .loadUri(videoUri)
                    .setOverrideSize(320, 320)
                    .applyDefaults()
                    .setPlaceholder(DrawableRes2.mediaPlaceholder)
                    .withTag("media_sdk_photo_tag")
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .centerCrop()
                    .loadInto(itemHolder.thumbnail);
        }

        itemHolder.itemView.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottledClick(View v) {
                long now = System.currentTimeMillis();
                // Media whose isVaild() is false, and taps within 2000 ms of the last accepted
                // one, are ignored. Because of Math.abs, a backwards clock jump counts the same as
                // a forward gap.
                if (!media.isVaild() || Math.abs(now - lastClickTime) < 2000) {
                    return;
                }
                lastClickTime = now;

                if (callback != null) {
                    // onSelectChanged fires on every accepted click with the validation result,
                    // and onMediaClick fires only when it is true. By this point isMediaValid may
                    // already have called onError.
                    boolean valid = isMediaValid(media);
                    callback.onSelectChanged(media, valid, 9);
                    if (valid) {
                        callback.onMediaClick(media, position, 9, itemHolder);
                    }
                }
            }
        });
    }

    public void clearSelection() {
        selectedPosition = -1;
        // Clears the selection without notify, so visible cells keep their checked state until
        // they are rebound.
        selectedPath = "";
    }

    public final String toFileUri(String pathNoFilePrefix) {
        if (!pathNoFilePrefix.startsWith("file://")) {
            pathNoFilePrefix = "file://" + pathNoFilePrefix;
        }
        return pathNoFilePrefix;
    }

    /**
     * Checks in order that a callback exists, that the file exists, that a video's file type is 1,
     * and that a video's duration lies within minDuration to 600000 ms. The first failing check
     * reports through onError where a message applies and returns false. Images pass once the file
     * exists.
     */
    public final boolean isMediaValid(SSZLocalMedia media) {
        if (callback == null) {
            return false;
        }

        File f = new File(media.getPath());
        if (!f.exists()) {
            callback.onError(ResourceUtils.getString(StringRes2.fileNotExist));
            return false;
        }

        boolean isVideo = media.getPictureType().startsWith("video");
        if (isVideo) {
            int fileType = MediaCompressUtil.getFileType(media.getPath());
            // Types 2 and 3 each report their own message; any other value besides 1 fails without
            // a message.
            if (1 != fileType) {
                if (2 == fileType) {
                    callback.onError(ResourceUtils.getString(StringRes2.unsupportedVideoType));
                } else if (3 == fileType) {
                    callback.onError(ResourceUtils.getString(StringRes2.invalidVideoFile));
                }
                return false;
            }
        }

        final long MAX_DURATION = 600000L;
        final long MIN_DURATION = minDuration;
        long duration = media.getDuration();
        if (isVideo && (duration < MIN_DURATION || duration > MAX_DURATION)) {
            String minDuration = formatDuration(MIN_DURATION);

            // The message gets the minimum in seconds with one decimal (1500 ms becomes "1.5") and
            // the maximum in whole seconds, 600.
            callback.onError(ResourceUtils.getFormattedString(StringRes2.videoDurationLimit, minDuration, MAX_DURATION / 1000));
            return false;
        }
         return true;
    }
    
    public final String formatDuration (long duration) {
        DecimalFormat df = new DecimalFormat();
        df.applyPattern("#0.0");
        // Float division keeps the fraction: 2500 gives "2.5" and 0 gives "0.0".
        return df.format(duration / 1000.0f);
    }

    /**
     * An inner class so it can read the adapter's itemSize. The layout-params cast needs the
     * thumbnail to sit directly in a FrameLayout.
     */
    public class GalleryItemHolder extends RecyclerView.ViewHolder {

        public RoundedImageView thumbnail;
        public FrameLayout checkedContainer;
        public TextView durationText;
        public ProgressBar progressBar;

        public GalleryItemHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.thumbnail);
            checkedContainer = itemView.findViewById(ViewIds.checkedContainer);
            durationText = itemView.findViewById(ViewIds.durationText);
            progressBar = itemView.findViewById(ViewIds.progressBar);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
            // The float size is truncated, so 120.7 becomes 120 pixels.
            params.width = (int) itemSize;
            params.height = (int) itemSize;
            thumbnail.setLayoutParams(params);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition, String path) {
        this.selectedPosition = selectedPosition;
        this.selectedPath = path;
        // Rebinds every row so the checked state moves to the cell whose path matches.
        notifyDataSetChanged();
    }

    public void setSelectedMedia(SSZLocalMedia media) {
        if (null != media) {
            // Restores the selection from the row index stored during an earlier bind, without
            // notify. A null media leaves the selection unchanged.
            this.selectedPosition = media.getPosition();
            this.selectedPath = media.getPath();
        }
    }

    @Override
    public int getItemCount() {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }

        return cursor.getCount();
    }

    public void setCursor(Cursor cursor) {
        // Passing the same instance again triggers no rebind.
        if (cursor == this.cursor) {
            return;
        }
        if (cursor != null) {
            this.cursor = cursor;
            notifyDataSetChanged();
        } else {
            // Notifies with the old cursor's count before clearing it, because getItemCount
            // reports 0 afterwards. The old cursor is not closed here.
            notifyItemRangeRemoved(0, getItemCount());
            this.cursor = null;
        }
    }

    public void setItemSize(float itemSize) {
        this.itemSize = itemSize;
    }

    public void setCallback(MediaItemCallback callback) {
        this.callback = callback;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }
}
