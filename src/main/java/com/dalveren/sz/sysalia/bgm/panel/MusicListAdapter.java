/*
 * Backs a RecyclerView list of MusicInfo items where position 0 is a fixed local-music entry and
 * every other row is a track with a cover, title, selection state and progress bar. The adapter
 * keeps four position fields (clicked, selected, playing, previous) that callers update through
 * the setters and clear methods; onBindViewHolder reads them to decide each row's look. Row clicks
 * go from a holder through innerItemListener, which updates the click state before forwarding to
 * the external itemListener. Covers are requested through the media image loader and fade in the
 * first time one loads successfully for a given MusicInfo.
 */
package com.dalveren.sz.sysalia.bgm.panel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.mediautils.loader.MediaImageRequest;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import media.thumbnail.ImageViewTarget;
import media.thumbnail.SSZMediaRequestManager;

import app.adapter.BaseListAdapter;
import app.ids.R;

import app.files.DisplayUtils;

public class MusicListAdapter extends BaseListAdapter<MusicInfo> {
    /**
     * Outside receiver of row and local-entry clicks; it may be null, in which case clicks only
     * change the adapter's own position fields.
     */
    public MusicItemListener itemListener;

    // 已点击(选中)的position
    public int selectedPosition = -1;

    // 点击的position,实时更新
    public int clickedPosition = -1;

    // 正在播放的position
    public int playingPosition = -1;

    /**
     * 上一次播放的position
     */
    public int previousPosition = -1;

    /**
     * 重置选择
     */
    public void clearSelection() {
        // Every position field uses -1 for "none", so resetting to -1 makes no row match the
        // adapter position checked in bind.
        clickedPosition = -1;
        selectedPosition = -1;
    }

    /**
     * 重置播放 playingPosition, previousPosition变为-1
     */
    public void clearPlaying() {
        playingPosition = -1;
        previousPosition = -1;
    }

    /**
     * 更新点击position
     */
    public void setClickedPosition(int position) {
        // Both fields take the same value here, unlike innerItemListener, which gives
        // selectedPosition the earlier clicked value.
        clickedPosition = position;
        selectedPosition = position;
    }

    /**
     * 更新播放position
     */
    public void setPlayingPosition(int position){
        // The old value must be saved before overwriting: playing 2 then setPlayingPosition(5)
        // leaves previousPosition 2 and playingPosition 5.
        previousPosition = playingPosition;
        this.playingPosition = position;
    }

    public int getClickedPosition() {
        return clickedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setItemListener(MusicItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public MusicListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Click handler for the local-music entry's root layout; the View argument is unused and the
     * event is forwarded only when a listener is set.
     */
    private void handleBlankClick(View view) {
        if (itemListener != null) {
            itemListener.onBlankClick();
        }
    }

    /**
     * Sits between every MusicViewHolder and itemListener, so the adapter's position fields are
     * updated before the outside listener sees the click.
     */
    public final MusicItemListener innerItemListener = new MusicItemListener() {
        @Override
        public void onItemClick(MusicViewHolder holder) {
            // Order matters: selectedPosition takes the previous clickedPosition, and only then
            // does clickedPosition become the tapped row's adapter position.
            selectedPosition = clickedPosition;
            clickedPosition = holder.getAdapterPosition();
            if (itemListener != null) {
                itemListener.onItemClick(holder);
            }
        }

        @Override
        public void onBlankClick() {
            if (itemListener != null) {
                itemListener.onBlankClick();
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0 (the local-music entry); every later position gets type 1 (a
        // track row).
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        if (0 == viewType) {
            // Both row types inflate the same layout; they differ only in holder class and how
            // they are bound.
            return new LocalMusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.medias_bgm_music_list_item, parent, false));
        }

        if (1 == viewType) {
            return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.medias_bgm_music_list_item, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position
    ) {
        final MusicInfo musicInfo = dataList.get(position);
        // A rank of -1 is replaced by the row position once, so an item first bound at position 3
        // keeps rank 3 even if it is later bound elsewhere.
        musicInfo.rank = musicInfo.rank == -1 ? position : musicInfo.rank;

        if (holder instanceof MusicViewHolder) {
            MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
            // The listener is set on every bind because holders are recycled and created without
            // one.
            musicViewHolder.listener = innerItemListener;
            musicViewHolder.bind(musicInfo, clickedPosition, playingPosition, position);
        }

        if (holder instanceof LocalMusicViewHolder) {
            LocalMusicViewHolder localMusicViewHolder = (LocalMusicViewHolder) holder;
            bindLocalMusic(localMusicViewHolder, musicInfo, position);
        }
    }

    /**
     * The local entry always shows the fixed local cover instead of going through loadCover, and
     * its click reports onBlankClick rather than onItemClick.
     */
    public final void bindLocalMusic(LocalMusicViewHolder localMusicViewHolder, MusicInfo musicInfo, int position) {
        localMusicViewHolder.titleText.setText(musicInfo.getMusicTitle());
        localMusicViewHolder.coverImage.setImageResource(R.drawable.local_music_cover);
        localMusicViewHolder.rootLayout.setOnClickListener(this::handleBlankClick);
    }

    /**
     * 加载封面
     */
    public static void loadCover(RoundedImageView imageView, MusicInfo musicInfo) {
        // Exactly one of three sources is used: local tracks get an "audioimg:" URI built from
        // path, song id and album id; others use the cover path; with neither, the default cover
        // is set directly and no request is made.
        SSZMediaRequestManager imageLoader = SSZMediaImageLoader.getLoader(imageView.getContext());
        MediaImageRequest mediaImageRequest = null;
        if (musicInfo.isLocalMusic) {
            mediaImageRequest = imageLoader.loadUri(Uri.parse("audioimg:" + musicInfo.musicPath + "?songid=" + musicInfo.songid + "&albumid=" + musicInfo.albumId));
        } else if (!TextUtils.isEmpty(musicInfo.cover)) {
            mediaImageRequest = imageLoader.loadPath(musicInfo.cover);
        } else {
            imageView.setImageResource(R.drawable.music_default_cover);
        }

        if (mediaImageRequest != null) {
            // The request is sized to 48 dp on both sides, and RGB_565 stores each pixel in two
            // bytes without alpha, keeping memory low for many small thumbnails.
            mediaImageRequest = mediaImageRequest.setOverrideSize(DisplayUtils.dp2px(imageView.getContext(), 48), DisplayUtils.dp2px(imageView.getContext(), 48))
                    .applyDefaults();
            mediaImageRequest.setPlaceholder(R.drawable.music_default_cover)
                    .setErrorResource(R.drawable.music_default_cover)
                    .withTag("media_sdk_photo_tag")
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .asBuilder().loadIntoTarget(new ImageViewTarget(imageView) {

                // The loadCoverSuccessful flag lives on the MusicInfo, not the view, so the fade
                // plays only on the first successful load of that item; rebinding a recycled row
                // skips it.
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    // 首次加载成功时淡入封面
                    if (!musicInfo.loadCoverSuccessful) {
                        musicInfo.loadCoverSuccessful = true;
                        // The animator drives the image alpha up to 255 over 500 ms on every frame
                        // update.
                        ValueAnimator itemShowAnim = ValueAnimator.ofInt(255);
                        itemShowAnim.setDuration(500);
                        itemShowAnim.addUpdateListener(animation -> {
                            int value = (int) animation.getAnimatedValue();
                            imageView.setImageAlpha(value);
                        });
                        itemShowAnim.start();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // Clearing the flag on failure lets the next successful load of this item fade
                    // in again.
                    musicInfo.loadCoverSuccessful = false;
                }
            });
        }
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public ConstraintLayout rootLayout;
        @NonNull
        public ConstraintLayout selectedLayout;
        @NonNull
        public RoundedImageView coverImage;
        @NonNull
        public TextView titleText;
        @NonNull
        public ProgressBar progressBar;
        /**
         * Set on each bind so click handlers and getMusicInfo refer to the item currently shown by
         * this recycled holder.
         */
        public MusicInfo musicInfo;
        public MusicItemListener listener;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.root_layout);
            selectedLayout = itemView.findViewById(R.id.selected_layout);
            coverImage = itemView.findViewById(R.id.cover_image);
            progressBar = itemView.findViewById(R.id.progress_bar);
            titleText = itemView.findViewById(R.id.title_text);

            // Registered once per holder; clicks before a listener is assigned do nothing.
            rootLayout.setOnClickListener(this::onRootClick);
        }

        private void onRootClick(View currentView) {
            if (listener != null) {
                listener.onItemClick(this);
            }
        }

        public MusicInfo getMusicInfo() {
            return musicInfo;
        }

        /**
         * The second argument is handed to updateProgressVisibility, and the third is compared
         * with the holder's adapter position to set the selected state of both the background
         * layout and the title.
         */
        public void bind(MusicInfo musicInfo, int playingPosition, int selectedPosition, int position) {
            this.musicInfo = musicInfo;
            titleText.setText(musicInfo.getMusicTitle());
            loadCover(coverImage, this.musicInfo);
            updateProgressVisibility(playingPosition);

            // 设置选中态
            selectedLayout.setSelected(getAdapterPosition() == selectedPosition);
            titleText.setSelected(getAdapterPosition() == selectedPosition);
        }

        public void updateProgressVisibility(int playingPosition) {
            // Without bound data there is no state to read, so the bar is removed from layout
            // entirely.
            if (musicInfo == null) {
                progressBar.setVisibility(View.GONE);
                return;
            }

            // 按音乐状态切换进度条显示，其他状态保持不变
            switch (musicInfo.state) {
                case -2:
                case -1:
                case 0:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;

                case 1:
                case 2:
                case 5:
                    if (playingPosition == getAdapterPosition()) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                case 6:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Looks up the same views as MusicViewHolder but sets no click listener itself; bindLocalMusic
     * attaches one on each bind.
     */
    public static class LocalMusicViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public ConstraintLayout rootLayout;
        @NonNull
        public ConstraintLayout selectedLayout;
        @NonNull
        public RoundedImageView coverImage;
        @NonNull
        public TextView titleText;
        @NonNull
        public ProgressBar progressBar;

        public LocalMusicViewHolder(@NonNull View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.root_layout);
            selectedLayout = itemView.findViewById(R.id.selected_layout);
            coverImage = itemView.findViewById(R.id.cover_image);
            progressBar = itemView.findViewById(R.id.progress_bar);
            titleText = itemView.findViewById(R.id.title_text);
        }
    }

    /**
     * onItemClick carries the tapped track holder so receivers can read its MusicInfo and
     * position; onBlankClick carries nothing and is raised by the local-music entry.
     */
    public interface MusicItemListener {
        void onItemClick(MusicViewHolder musicViewHolder);

        void onBlankClick();
    }
}
