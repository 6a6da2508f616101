/*
 * Binds rows of a media cursor to grid cells. Each bind moves the cursor to the position, builds a
 * local media item from that row and loads a 320×320 thumbnail: by file URI for images, and by a
 * video: URI carrying the item id for anything else, which also shows a clock label. Selection is
 * a list matched by path, not by object identity. Each configuration setter stores its value here
 * and forwards it to the click listener. The listener is only stored by setClickListener, so that
 * call must come before any setter or bind.
 */
package app.gallery.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;

import res.AnimIds;
import app.ids.DrawableRes2;
import app.files.NumberUtils;
import android.view.animation.AnimationUtils;
import app.media.MediaUtils;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import media.picker.adapter.BaseMediaAdapter;

import binding.AudioSplitter;

import adapters.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends BaseListAdapter<SSZLocalMedia> {

  public int columnCount = 1;

  /**
   * Lower bound passed with each duration to the clock formatter, and forwarded to the listener as
   * its click interval in milliseconds.
   */
  public long minDuration = 3000;

  /**
   * Upper bound for the clock formatter, forwarded as the listener's timeout: 60_000 ms is 60
   * seconds.
   */
  public long durationLimit = 60_000;

  public int maxSelect = 5;

  public int selectedPosition = 0;

  public String keyword = "";

  /**
   * Membership is tested by comparing getPath() strings, so two items with the same path count as
   * one selection.
   */
  public List<SSZLocalMedia> selectedMedia = new ArrayList<>();

  public BaseMediaAdapter<MediaViewHolder, MediaGridAdapter> clickListener;

  /**
   * Backing data for the grid; a null or closed cursor makes the grid report zero items.
   */
  public Cursor cursor;

  public Animation animation;

  public Tracker loaderHelper;

  public MediaGridAdapter(Context context,
      BaseMediaAdapter<MediaViewHolder, MediaGridAdapter> listener) {
    super(context);
    animation = AnimationUtils.loadAnimation(context, AnimIds.mediaItemAnim);
    loaderHelper = MediaTracker.getTrackingClient();
  }

  /**
   * Linear scan by path. With an empty selection it returns false without touching inputMedia;
   * otherwise a null inputMedia throws.
   */
  public boolean containsMedia(SSZLocalMedia inputMedia) {
    //方式一：遍历
    if (selectedMedia.size() > 0) {
      for (int i = 0; i < selectedMedia.size(); i++) {
        if (selectedMedia.get(i).getPath().equals(inputMedia.getPath())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Also registers this adapter with the listener through setSelector, so the listener can reach
   * the adapter's selection.
   */
  public void setClickListener(
      BaseMediaAdapter<MediaViewHolder, MediaGridAdapter> listener) {
    clickListener = listener;
    clickListener.setSelector(this);
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
    clickListener.setSource(keyword);
  }

  public void setMaxSelect(int select) {
    maxSelect = select;
    clickListener.setMaxSelectNum(select);
  }

  /**
   * Copies the items into the existing list and redraws every cell; passing getSelectedMedia()
   * itself ends empty, because the clear runs before the copy.
   */
  public void replaceMedia(List<SSZLocalMedia> selectedMedia) {
    this.selectedMedia.clear();
    this.selectedMedia.addAll(selectedMedia);
    notifyDataSetChanged();
  }

  /**
   * Changing the column count also empties the selection; no notify is issued here.
   */
  public void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
    this.clickListener.setMode(columnCount);
    clearMedia();
  }

  public void setDurationLimit(long durationLimit) {
    this.durationLimit = durationLimit;
    this.clickListener.setTimeoutMs(durationLimit);
  }

  public void setMinDuration(long duration) {
    this.minDuration = duration;
    this.clickListener.setClickIntervalMs(duration);
  }

  public void setSelectedPosition(int position) {
    selectedPosition = position;
    this.clickListener.setIndex(position);
  }

  /**
   * Passing the same cursor does nothing. A new cursor redraws the whole grid. Null announces
   * removal and then drops the field. The old cursor is not closed here.
   */
  public void swapCursor(Cursor newCursor) {
    if (newCursor == cursor) {
      return;
    }
    if (newCursor != null) {
      this.cursor = newCursor;
      notifyDataSetChanged();
    } else {
      // This runs before the field is cleared because getItemCount reads the cursor: with 40 old
      // rows, 40 are reported removed.
      notifyItemRangeRemoved(0, getItemCount());
      this.cursor = null;
    }
  }

  /**
   * Counting a closed cursor as empty keeps the grid from reading rows out of it.
   */
  @Override public int getItemCount() {
    return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    AudioSplitter binding = AudioSplitter.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    return new MediaViewHolder(binding);
  }

  /**
   * Empties the selection in place without notifying the grid; same effect as clearMedia.
   */
  public void resetMedia() {
    if (this.selectedMedia != null) {
      this.selectedMedia.clear();
    }
  }

  public void clearMedia() {
    if (this.selectedMedia != null) {
      this.selectedMedia.clear();
    }
  }

  //判断媒体文件是否存在
  public int indexOfMedia(SSZLocalMedia inputMedia) {
    // Null input gives -1; otherwise the zero-based index of the first selected item with an equal
    // path, or -1.
    if (inputMedia == null) {
      return -1;
    }
    //方式一：遍历
    if (selectedMedia.size() > 0) {
      for (int i = 0; i < selectedMedia.size(); i++) {
        if (inputMedia.getPath().equals(selectedMedia.get(i).getPath())) {
          return i;
        }
      }
    }
    return -1;
  }

  //判断媒体文件是否存在
  public int nextIndexOfMedia(SSZLocalMedia inputMedia) {
    if (inputMedia == null) {
      return -1;
    }
    //方式一：遍历
    if (selectedMedia.size() > 0) {
      for (int i = 0; i < selectedMedia.size(); i++) {
        if (inputMedia.getPath().equals(selectedMedia.get(i).getPath())) {
          // One-based: a match at index 0 yields 1; no match still gives -1.
          return i + 1;
        }
      }
    }
    return -1;
  }

  public final String toFileUri(String path) {
    return path.startsWith("file://") ? path : ("file://" + path);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    final MediaViewHolder viewHolder = (MediaViewHolder) holder;
    // Cursor rows must line up with adapter positions; if the move fails, binding stops with an
    // exception rather than showing the wrong row.
    if (!cursor.moveToPosition(position)) {
      throw new IllegalStateException(
          "Could not move cursor to position " + position + " when trying to bind view holder");
    }
    final SSZLocalMedia media = SSZLocalMedia.valueOf(cursor);
    String path = media.getPath();
    String type = media.getPictureType();
    // Items without a path hide the badge and return early, so the cell keeps whatever thumbnail,
    // overlay and click handlers it had from earlier use.
    if (TextUtils.isEmpty(path)) {
      viewHolder.badge.setVisibility(View.GONE);
      return;
    }
    viewHolder.badge.setVisibility(View.VISIBLE);
    int mediaType = MediaUtils.getMediaType(type);

    // The overlay shows only when MediaUtils classifies the type as 2.
    viewHolder.overlay.setVisibility((mediaType == 2) ? View.VISIBLE : View.GONE);

    // Only type strings starting with image take the file path; every other type goes to the video
    // branch.
    if (media.getPictureType().startsWith("image")) {
      viewHolder.durationText.setVisibility(View.GONE);
      // Loader exceptions for images are swallowed, so a bad file leaves the cell unloaded instead
      // of breaking the bind.
      try {
        SSZMediaImageLoader.getLoader(context)
            .loadPath(toFileUri(path))
            .setOverrideSize(320, 320)
            .applyDefaults()
            .setErrorResource(DrawableRes2.mediaPlaceholder)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .withTag("media_sdk_photo_tag")
            .setPlaceholder(DrawableRes2.mediaPlaceholder)
            .centerCrop().crossFade().loadInto(viewHolder.thumbnail);
      } catch (Exception ignored) {
      }
    } else {
      long duration = media.getDuration();

      viewHolder.durationText.setVisibility(View.VISIBLE);
      // Text comes from the item's duration together with this adapter's minimum and limit.
      viewHolder.durationText.setText(
          NumberUtils.formatClock(duration, minDuration, durationLimit));
      // For path /v.mp4 and id 7 this builds the URI video:/v.mp4?id=7.
      Uri uri = Uri.parse("video:" + path + "?id=" + media.getId());
      SSZMediaImageLoader.getLoader(context)
          .loadUri(uri)
          .setOverrideSize(320, 320)
          .applyDefaults()
          .setPlaceholder(DrawableRes2.mediaPlaceholder)
          .withTag("media_sdk_photo_tag")
          .setBitmapConfig(Bitmap.Config.RGB_565)
          .centerCrop().crossFade()
          .loadInto(viewHolder.thumbnail);
    }
    // The listener sees each bound cell before the click handlers are attached.
    clickListener.onBind(viewHolder, media, position);

    // Fresh handlers on every bind capture this bind's media and position, replacing those from
    // earlier uses of the recycled holder.
    viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clickListener.onSelect(viewHolder, media, position);
      }
    });

    viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clickListener.onClick(viewHolder, media, position, ((MediaViewHolder) holder).rootView);
      }
    });
  }

  /**
   * Caches the binding's views so each bind reuses them instead of looking them up again.
   */
  public static class MediaViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView thumbnail;
    public TextView badge;
    public LinearLayout clickArea;
    public TextView durationText;
    public RelativeLayout overlay;

    public MediaViewHolder(AudioSplitter binding) {
      super(binding.getRoot());
      this.rootView = binding.getRoot();
      this.thumbnail = binding.thumbnail;
      this.badge = binding.badge;
      this.clickArea = binding.clickArea;
      this.durationText = binding.durationText;
      this.overlay = binding.overlay;
    }
  }

  /**
   * Returns the live list, not a copy; changes made by callers affect containsMedia and
   * indexOfMedia.
   */
  public List<SSZLocalMedia> getSelectedMedia() {
    return selectedMedia;
  }

}
