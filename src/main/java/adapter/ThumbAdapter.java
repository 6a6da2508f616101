package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.files.DisplayUtils;
import app.log3.MediaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The trim strip's frames (MediaTrimFrameView): a blank item sidePadding wide at each end, so the
 * first and last frames line up with the trim handles, and one slot per thumbnail between them.
 * Slots are filled by index; the last one is only lessWidth wide when the video ends inside a frame.
 * loadFirstThumbs (or setAllThumbs) fills every slot with one frame while the real frames are
 * extracted; those slots stay pending until finishLoading.
 */
public class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ThumbAdapter";
    private static final int TYPE_PADDING = 0;

    private final Context context;
    private final int sidePadding;
    private final List<Frame> frames = new ArrayList<>();
    private int lessWidth;
    private int pendingCount;

    /** One slot of the strip: its view type and its bitmap (null until loaded). */
    public static class Frame {
        private final int type;
        private final Bitmap bitmap;

        public Frame(int type, Bitmap bitmap) {
            this.type = type;
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    public ThumbAdapter(Context context, int sidePadding) {
        this.context = context;
        this.sidePadding = sidePadding;
    }

    public synchronized void setThumbBitmap(int type, int index, Bitmap bitmap) {
        while (frames.size() <= index) {
            frames.add(new Frame(type, null));
        }
        frames.set(index, new Frame(type, bitmap));
    }

    public synchronized Frame getFrameAt(int index) {
        return frames.get(index);
    }

    public synchronized int getPendingCount() {
        return pendingCount;
    }

    public synchronized void finishLoading() {
        pendingCount = 0;
    }

    public void setLessWidth(int lessWidth) {
        this.lessWidth = lessWidth;
        notifyDataSetChanged();
    }

    /** Every one of thumbCount slots shows the frame at leftTime (ms) until the real frames arrive. */
    public void loadFirstThumbs(Context context, String videoPath, int thumbCount, int width, int height, long leftTime) {
        Bitmap first = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(leftTime * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null && width > 0 && height > 0) {
                int thumbHeight = DisplayUtils.dp2px(context, 45);
                first = Bitmap.createScaledBitmap(frame, Math.max(1, thumbHeight * width / height), thumbHeight, true);
            } else {
                first = frame;
            }
        } catch (RuntimeException e) {
            MediaLog.logDebug(TAG, "loadFirstThumbs failed: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        setAllThumbs(first, thumbCount);
        notifyDataSetChanged();
    }

    /** Every one of count slots shows the bitmap; they stay pending until finishLoading. */
    public synchronized void setAllThumbs(Bitmap bitmap, int count) {
        frames.clear();
        for (int i = 0; i < count; i++) {
            frames.add(new Frame(1, bitmap));
        }
        pendingCount = count;
    }

    public synchronized void onDestroy() {
        frames.clear();
        pendingCount = 0;
    }

    @Override
    public synchronized int getItemViewType(int position) {
        if (position == 0 || position == frames.size() + 1) {
            return TYPE_PADDING;
        }
        return frames.get(position - 1).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(sidePadding, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public synchronized void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (getItemViewType(position) == TYPE_PADDING) {
            params.width = sidePadding;
            imageView.setImageBitmap(null);
        } else {
            int frameWidth = (DisplayUtils.getScreenWidth(context) - sidePadding * 2) / 9;
            boolean partial = position == frames.size() && lessWidth >= 1;
            params.width = partial ? lessWidth : frameWidth;
            imageView.setImageBitmap(frames.get(position - 1).getBitmap());
        }
        imageView.setLayoutParams(params);
    }

    @Override
    public synchronized int getItemCount() {
        return frames.size() + 2;
    }
}
