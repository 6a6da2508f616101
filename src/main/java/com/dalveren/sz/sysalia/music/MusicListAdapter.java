/*
 * Shows a list of MusicInfo entries in a RecyclerView with two row kinds: a protocol row (view
 * type 1) that holds only an SSZMediaMusicProtocol view, and a track row with cover, title,
 * artist, duration and a play or loading indicator. Callers fill the list with setMusicList or
 * appendMusicList and set sourceId, the duration limit and the listener before rows are bound.
 * Binding turns row clicks into MusicItemListener callbacks and queues the matching tracking calls
 * on one background thread, so they run one at a time in click order. reportExposure and
 * reportVisibleItems post their work to the RecyclerView, so they read visible positions later on
 * its message queue.
 */
package com.dalveren.sz.sysalia.music;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.mediautils.loader.MediaImageRequest;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import media.thumbnail.ImageViewTarget;
import media.thumbnail.SSZMediaRequestManager;
import app.music.MusicHelper;
import resources.R.drawable;
import resources.R.id;
import resources.R.layout;
import resources.R.string;
import resutil.ResourceUtils;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.Tracker;
import app.files.DisplayUtils;
import app.files.FileUtils;
import app.files.NumberUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {

    /**
     * Backing list for every position lookup; getMusicList hands out this same instance, so
     * outside changes alter what gets bound.
     */
    public ArrayList<MusicInfo> musicList = new ArrayList<>();

    /**
     * Holder for both row kinds: the one-argument constructor finds the track views, and the
     * protocol constructor finds only protocolView, so code must check the entry's isProtocol
     * before touching any other field.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView coverImage;
        public TextView titleText;
        public TextView artistText;
        public TextView durationText;
        public ImageView moreButton;
        public TextView statusText;
        public ImageView playIcon;
        public ProgressBar loadingProgress;
        public ConstraintLayout itemContainer;
        public SSZMediaMusicProtocol protocolView;
        /**
         * Only the protocol constructor sets this true; reportExposure reads it to skip protocol
         * rows.
         */
        public boolean isProtocolItem;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(id.riv_cover);
            titleText = itemView.findViewById(id.tv_title);
            artistText = itemView.findViewById(id.tv_artist);
            durationText = itemView.findViewById(id.tv_duration);
            moreButton = itemView.findViewById(id.btn_more);
            statusText = itemView.findViewById(id.tv_status);
            playIcon = itemView.findViewById(id.iv_play);
            loadingProgress = itemView.findViewById(id.loading_progress_bar);
            itemContainer = itemView.findViewById(id.item_container);
        }

        public MusicViewHolder(@NonNull View itemView, boolean isProtocolItem) {
            super(itemView);
            this.isProtocolItem = isProtocolItem;
            protocolView = itemView.findViewById(id.music_protocol);
        }
    }

    /**
     * Callbacks fired from the click handlers set up in onBindViewHolder, always with the position
     * the row was bound at.
     */
    public interface MusicItemListener {
        void onItemClick(MusicInfo musicInfo, int position);

        void onMoreClick(MusicInfo musicInfo, int position);

        /**
         * isPlay is the requested new state, the negation of the entry's isPlaying at click time.
         */
        void onPlayToggle(boolean isPlay, MusicInfo musicInfo, int position);
    }

    public MusicItemListener itemListener;
    public String sourceId;
    /**
     * Tracks whose duration in milliseconds is at or below this value get no more button; with the
     * default 0 only tracks with a positive duration show it.
     */
    public long durationLimitMs;
    /**
     * Passed unchanged into every tracking call.
     */
    public int listType;
    public Tracker actionHandler;
    /**
     * Single-thread executor, so tracking tasks never overlap and run in submission order.
     */
    public Executor backgroundExecutor;
    public MusicHelper urlResolver;

    public MusicListAdapter(Tracker actionHandler, MusicHelper urlResolver, int listType) {
        this.backgroundExecutor = Executors.newSingleThreadExecutor();
        this.actionHandler = actionHandler;
        this.urlResolver = urlResolver;
        this.listType = listType;
    }

    public final void runInBackground(Runnable task) {
        backgroundExecutor.execute(task);
    }

    /**
     * Protocol entries are not tracks and produce no click report.
     */
    public final void reportMusicClickAsync(MusicInfo musicInfo, int index) {
        if (musicInfo.isProtocol) {
            return;
        }
        runInBackground(() -> reportMusicClick(musicInfo, index));
    }

    /**
     * Local tracks are reported as "local" with duration and file name; online tracks are reported
     * as "hot" with whether urlResolver finds the file.
     */
    private void reportMusicClick(MusicInfo musicInfo, int index) {
        if (musicInfo.isLocalMusic) {
            EventReporter.getInstance().reportPreset(SSZMediaManager.getInstance().getBusinessId(sourceId),
                    "music_library_page",
                    MediaPageHelper.getPrePageTag(sourceId, ""),
                    sourceId,
                    "",
                    musicInfo.musicId,
                    musicInfo.getMusicTitle(),
                    MediaPageHelper.getMusicAuthorId(musicInfo),
                    String.valueOf(index),
                    "local",
                    musicInfo.duration,
                    FileUtils.getFileName(musicInfo.musicPath),
                    index,
                    listType);
        } else {
            // Without a urlResolver, click reports for online tracks are dropped entirely.
            if (urlResolver != null) {
                EventReporter.getInstance().reportExport(SSZMediaManager.getInstance().getBusinessId(sourceId),
                        "music_library_page",
                        MediaPageHelper.getPrePageTag(sourceId, ""),
                        sourceId,
                        "",
                        musicInfo.musicId,
                        musicInfo.getMusicTitle(),
                        musicInfo.authorId,
                        String.valueOf(index),
                        "hot",
                        urlResolver.isMusicFileExist(musicInfo),
                        index,
                        listType);
            }
        }
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for protocol entries and picks the protocol layout and
        // holder constructor.
        if (viewType == 1) {
            View protocolView = LayoutInflater.from(parent.getContext())
                    .inflate(layout.ssz_media_item_music_protocol, parent, false);
            return new MusicViewHolder(protocolView, true);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout.ssz_media_item_fragment_music, parent, false);
        return new MusicViewHolder(view);
    }

    /**
     * Null or empty input leaves the list unchanged; like setMusicList, it does not notify the
     * adapter, so the caller must trigger a refresh.
     */
    public void appendMusicList(List<MusicInfo> musicList) {
        if (musicList != null && !musicList.isEmpty()) {
            this.musicList.addAll(musicList);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MusicListAdapter.MusicViewHolder holder, final int position) {
        final MusicInfo musicInfo = musicList.get(position);
        // Writes the current position back into the shared MusicInfo on every bind, so rank
        // follows the row's latest position.
        musicInfo.rank = position;

        if (musicInfo.isProtocol) {
            holder.protocolView.setJobId(sourceId);
        } else {
            holder.statusText.setText(ResourceUtils.getString(string.media_sdk_touch_to_select));
            holder.titleText.setText(musicInfo.getMusicTitle());
            holder.artistText.setText(musicInfo.authorName);
            holder.durationText.setText(NumberUtils.formatDuration(musicInfo.duration));
            // Playing rows scroll the title as a marquee that repeats without limit (-1); other
            // rows end-ellipsize it and drop the fading edge.
            if (musicInfo.isPlaying) {
                holder.playIcon.setImageResource(drawable.ssz_media_icon_pause_music);
                holder.titleText.setHorizontalFadingEdgeEnabled(true);
                holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.titleText.setMarqueeRepeatLimit(-1);
            } else {
                holder.playIcon.setImageResource(drawable.ssz_media_icon_play_music);
                holder.titleText.setHorizontalFadingEdgeEnabled(false);
                holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
            }

            // Both branches set both visibilities because holders are recycled; setting only one
            // would carry the previous row's spinner or icon over.
            if (musicInfo.loading && musicInfo.state != 4) {
                holder.loadingProgress.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
            } else {
                holder.loadingProgress.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.VISIBLE);
            }

            // Prefers durationMs and falls back to seconds times 1000; for example, durationMs 0
            // and duration 45 give 45000, which shows the more button against a limit of 30000.
            final int durationMs = musicInfo.durationMs > 0 ? musicInfo.durationMs : musicInfo.duration * 1000;
            if (durationMs <= durationLimitMs) {
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.moreButton.setVisibility(View.VISIBLE);
            }

            // 58dp converted to pixels is used as both width and height of the decoded cover.
            final int imageSize = DisplayUtils.dpToPx(holder.coverImage.getContext(), 58);
            SSZMediaRequestManager requestManager = SSZMediaImageLoader.getLoader(holder.coverImage.getContext());
            MediaImageRequest imageRequest = null;
            // Local tracks show signer instead of authorName and load their cover from an audioimg
            // URI built from the file path, songid and albumId.
            if (musicInfo.isLocalMusic) {
                holder.artistText.setText(musicInfo.signer);
                Uri uri = Uri
                        .parse("audioimg:" + musicInfo.musicPath + "?songid=" + musicInfo.songid + "&albumid="
                                + musicInfo.albumId);
                imageRequest = requestManager.loadUri(uri);
            } else {
                // An online track with no cover gets the default image directly and no request, so
                // imageRequest stays null and the block below is skipped.
                if (TextUtils.isEmpty(musicInfo.cover)) {
                    holder.coverImage.setImageResource(drawable.ssz_media_default_music_cover);
                } else {
                    imageRequest = requestManager.loadPath(musicInfo.cover);
                }
            }
            if (imageRequest != null) {
                // Placeholder and error both use the default cover; RGB_565 stores no alpha and
                // uses half the memory of ARGB_8888.
                imageRequest.setOverrideSize(imageSize, imageSize)
                        .applyDefaults()
                        .setPlaceholder(drawable.ssz_media_default_music_cover)
                        .setErrorResource(drawable.ssz_media_default_music_cover)
                        .withTag("media_sdk_photo_tag")
                        .setBitmapConfig(Bitmap.Config.RGB_565)
                        .asBuilder()
                        .loadIntoTarget(new ImageViewTarget(holder.coverImage) {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // Clearing the flag lets a later successful load fade in again.
                                musicInfo.loadCoverSuccessful = false;
                            }

                            @Override
                            public void onResourceReady(Bitmap resource) {
                                // Fades the cover in only the first time it loads for this
                                // MusicInfo; later binds show it at once because the flag stays
                                // true.
                                if (!musicInfo.loadCoverSuccessful) {
                                    musicInfo.loadCoverSuccessful = true;
                                    // Animates image alpha up to 255, fully opaque, over 500 ms on
                                    // the holder's ImageView.
                                    ValueAnimator mValueAnimator = ValueAnimator.ofInt(0xFF);
                                    mValueAnimator.setDuration(500);
                                    mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            int value = (int) animation.getAnimatedValue();
                                            holder.coverImage.setImageAlpha(value);
                                        }
                                    });
                                    mValueAnimator.start();
                                }
                            }
                        });
            }
            // Tapping the status text selects the track; nothing happens, and nothing is reported,
            // while no listener is set.
            holder.statusText.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onItemClick(musicInfo, position);
                    runInBackground(() -> reportPlay(musicInfo, position));
                }
            });
            // Taps are ignored while the track is loading; playing is captured before the listener
            // runs so the report gets the state at the moment of the tap.
            holder.itemContainer.setOnClickListener(v -> {
                if (itemListener != null && !musicInfo.loading) {
                    final boolean playing = musicInfo.isPlaying;
                    runInBackground(() -> reportPlayToggle(playing, musicInfo, position));
                    itemListener.onPlayToggle(!musicInfo.isPlaying, musicInfo, position);
                }
            });
            // The more button reports a trim click; the listener is called before the report is
            // queued.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onMoreClick(musicInfo, position);
                        runInBackground(() -> reportMoreAction(musicInfo, position));
                    }
                }

                // Local tracks send title, duration and file name; online tracks send only id and
                // whether the file exists.
                private void reportMoreAction(MusicInfo musicInfo, int position) {
                    if (musicInfo.isLocalMusic) {
                        actionHandler.trackMusicTrimClick(sourceId,
                                musicInfo.musicId,
                                musicInfo.title,
                                musicInfo.duration,
                                position,
                                FileUtils.getFileName(musicInfo.musicPath),
                                listType);
                    } else {
                        actionHandler.trackHotTabMusicTrimClick(sourceId,
                                musicInfo.musicId,
                                urlResolver.isMusicFileExist(musicInfo),
                                position,
                                listType);
                    }
                }
            });
        }
    }

    /**
     * For online tracks this passes urlResolver.isMusicFileExist(musicInfo) directly.
     */
    private void reportPlay(MusicInfo musicInfo, int position) {
        // Local tracks report title, duration and file name; online tracks report only the id and
        // the existence flag.
        if (musicInfo.isLocalMusic) {
            actionHandler.trackLocalMusicUseClick(sourceId,
                    musicInfo.musicId,
                    musicInfo.title,
                    musicInfo.duration,
                    position,
                    FileUtils.getFileName(musicInfo.musicPath),
                    listType);
        } else {
            actionHandler.trackHotTabMusicUseClick(sourceId,
                    musicInfo.musicId,
                    urlResolver.isMusicFileExist(musicInfo),
                    position,
                    listType);
        }
    }

    private void reportPlayToggle(boolean isPlay, MusicInfo musicInfo, int position) {
        // Only a tap on a track that was not playing, i.e. starting a preview, is reported;
        // pausing sends nothing.
        if (!isPlay) {
            if (musicInfo.isLocalMusic) {
                actionHandler.trackMusicPreviewClick(sourceId,
                        musicInfo.musicId,
                        musicInfo.title,
                        musicInfo.duration,
                        position,
                        FileUtils.getFileName(musicInfo.musicPath),
                        listType);
            } else {
                actionHandler.trackMusicPreviewHotClick(sourceId,
                        musicInfo.musicId,
                        urlResolver.isMusicFileExist(musicInfo),
                        position,
                        listType);
            }
        }
    }

    /**
     * Sends one exposure event per musicId for visible, sufficiently shown track rows; the
     * caller-owned exposedItems set keeps an id from being reported again across calls.
     */
    public void reportExposure(final RecyclerView recyclerView, final List<MusicInfo> musicList,
                               final HashSet<String> exposedItems, final String sourceId, @NonNull final String prePageTag,
                               String sceneTag) {
        if (recyclerView == null || musicList == null || musicList.size() == 0) {
            return;
        }
        // Assumes a LinearLayoutManager; any other layout manager type makes this cast throw.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                int musicListSize = musicList.size();

                int viewIndex = firstPosition;
                // Position in musicList; advances only for rows that pass the checks below
                int dataIndex = viewIndex;
                for (; viewIndex <= lastPosition; viewIndex++) {
                    // Children are addressed relative to the first visible position; for example,
                    // first 3 and last 6 read children 0 to 3.
                    View child = recyclerView.getChildAt(viewIndex - firstPosition);
                    if (child == null) {
                        continue;
                    }
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                    // Non-track holders and protocol rows are skipped without sending anything.
                    if (!(viewHolder instanceof MusicViewHolder) || ((MusicViewHolder) viewHolder).isProtocolItem) {
                        continue;
                    }
                    // A row for which isViewHeightHidden(child, 0.5f) returns true is skipped,
                    // and dataIndex is not advanced.
                    if (MediaPageHelper.isViewHeightHidden(child, 0.5f)) {
                        continue;
                    }
                    String businessId = SSZMediaManager.getInstance()
                            .getBusinessId(sourceId);
                    // A dataIndex equal to the list size passes this check; the get below then
                    // throws and the catch skips the row.
                    if (dataIndex <= musicListSize && dataIndex >= 0) {
                        MusicInfo musicInfo;
                        try {
                            musicInfo = musicList.get(dataIndex);
                        } catch (Exception e) {
                            continue;
                        }
                        // Entries with an empty musicId are never reported, but they still advance
                        // dataIndex.
                        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicId)) {
                            if (!exposedItems.contains(musicInfo.musicId)) {
                                // The id is recorded before reporting, so a second visible row
                                // with the same id sends nothing.
                                exposedItems.add(musicInfo.musicId);
                                EventReporter.getInstance()
                                        .reportEffectParams(MediaPageHelper.parseIntSafe(businessId),
                                                prePageTag,
                                                sceneTag,
                                                sourceId,
                                                musicInfo.musicId,
                                                MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic),
                                                dataIndex);
                            }
                        }
                        dataIndex++;
                    }
                }
            }
        });
    }

    /**
     * Replaces the contents of the existing list instead of swapping the reference, so holders of
     * getMusicList keep seeing current data; null clears it.
     */
    public void setMusicList(List<MusicInfo> musicList) {
        this.musicList.clear();
        if (musicList != null && !musicList.isEmpty()) {
            this.musicList.addAll(musicList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onCreateViewHolder: 1 for protocol entries, 0 for tracks.
        if (musicList.get(position).isProtocol) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Compared against each track's duration in milliseconds when binding.
     */
    public void setDurationLimitMs(long durationLimitMs) {
        this.durationLimitMs = durationLimitMs;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<MusicInfo> getMusicList() {
        return musicList;
    }

    /**
     * Sends a click report for each currently visible entry via reportMusicClickAsync, which skips
     * protocol entries; layout managers that are not linear are ignored.
     */
    public void reportVisibleItems(RecyclerView recyclerView) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                    int firstVisible = linearManager.findFirstVisibleItemPosition();

                    int lastVisible = linearManager.findLastVisibleItemPosition();
                    List<MusicInfo> musicList = getMusicList();

                    // The loop stops on the first failed bound, so a first position of -1, as with
                    // no visible items, sends nothing, and positions past the list end are never
                    // read.
                    for (int i = firstVisible;
                            i >= 0 && i <= lastVisible && i < musicList.size(); i++) {
                        reportMusicClickAsync(musicList.get(i), i);
                    }
                }
            }
        });
    }

    /**
     * With no listener set, every row click handler returns without calling back or reporting.
     */
    public void setItemListener(MusicItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
