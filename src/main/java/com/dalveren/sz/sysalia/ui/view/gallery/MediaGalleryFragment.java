/*
 * Hosts one page of the media picker, showing either a MediaPickGalleryView of rows or an empty
 * container with a loading spinner or a no-data message. newInstance writes the arguments, and
 * onCreate reads them back. onCreateView builds the view tree once, keeps it in rootContainer, and
 * wires the gallery's selection callbacks through to GalleryListener, adding this page's position.
 * Data arrives through setCursor or setLocalMediaList, and the setters store their values so they
 * can be forwarded once the view exists. updateViewVisibility chooses gallery, spinner or no-data
 * from the cursor and cursorLoaded, and onDestroy drops the views so a later onCreateView rebuilds
 * them.
 */
package com.dalveren.sz.sysalia.ui.view.gallery;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalveren.sz.sysalia.config.SSZMediaAlbumConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGalleryType;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;

import app.ids.ColorRes2;
import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.ids3.MediaConfigUtil;
import resources.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaGalleryFragment extends Fragment {

    public FrameLayout rootContainer;
    public MediaPickGalleryView galleryView;
    public FrameLayout emptyContainer;
    public LinearLayout noDataLayout;
    public ImageView emptyImage;
    public TextView emptyText;
    /**
     * Latest cursor passed to setCursor. A null or empty cursor shows the empty container.
     */
    public Cursor cursor;
    /**
     * Held only in this field, not in the arguments, so a recreated fragment has no listener until
     * setListener is called again. While it is null, every forwarding call falls back to a
     * default.
     */
    public GalleryListener listener;
    /**
     * Page index handed back in onMediaSelected and onMediaUnselected.
     */
    public int position;
    public SSZMediaGlobalConfig globalConfig;
    /**
     * Forwarded to the gallery view when the view is built and on each setMode call. It is not
     * stored in the arguments.
     */
    public int mode;
    /**
     * Chooses the empty-state text and icon in updateEmptyText.
     */
    public int mediaType = 0;

    @SSZMediaGalleryType
    public int galleryType;
    public int maxCount;

    public List<SSZLocalMedia> selectedMedia = new ArrayList<>();
    public ArrayList<SSZLocalMedia> localMediaList;
    public SSZLocalMediaFolder selectedFolder;
    /**
     * Set to true by the first setCursor call, even with null, so updateViewVisibility shows
     * no-data instead of the spinner.
     */
    public boolean cursorLoaded = false;
    public String title = "";


    /**
     * Writes every value into the arguments so onCreate can restore them after recreation. It also
     * sets mediaType, title and position directly, so those hold before onCreate runs.
     */
    public static MediaGalleryFragment newInstance(int position, SSZMediaGlobalConfig config, int type, String title, GalleryListener listener, @SSZMediaGalleryType int galleryType, int maxCount) {
        MediaGalleryFragment fragment = new MediaGalleryFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("config", config);
        args.putInt("type", type);
        args.putString("title", title);
        args.putInt("gallery_type", galleryType);
        args.putInt("max_count", maxCount);
        fragment.setArguments(args);
        fragment.setListener(listener);
        fragment.mediaType = type;
        fragment.title = title;
        fragment.position = position;
        return fragment;
    }

    public SSZMediaLoadingView loadingView;

    /**
     * Lazily creates the spinner and centers it in emptyContainer. emptyContainer is only set in
     * onCreateView, so this must run after it.
     */
    public final void ensureLoadingView() {
            if (loadingView == null) {
                loadingView = new SSZMediaLoadingView(getContext());
                loadingView.setTvColor(ColorRes2.loadingTextColor);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                );
                emptyContainer.addView(loadingView, params);
            }
    }

    public void removeLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            // Removed and nulled so the next ensureLoadingView call builds a fresh spinner.
            emptyContainer.removeView(loadingView);
            loadingView = null;
        }
    }

    /**
     * Without a listener there is no upper bound on video length.
     */
    public final long getVideoMaxDuration() {
        return null != listener ? listener.getGalleryViewMaxDuration() : Long.MAX_VALUE;
    }

    public final long getVideoMinDuration() {
        return null != listener ? listener.getGalleryViewMinDuration() : 0;
    }

    /**
     * Stored so updateViewVisibility can apply it again whenever the cursor has rows.
     */
    public void setSelectedFolder(SSZLocalMediaFolder folder) {
        this.selectedFolder = folder;
        if (galleryView != null) {
            galleryView.setSelectFolder(folder);
        }
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        // Marks loading as finished before the visibility update, so a null or empty cursor shows
        // the no-data layout rather than the spinner.
        cursorLoaded = true;
        updateViewVisibility();
        if (galleryView == null) {
            return;
        }

        // A null cursor is not passed on. The gallery view keeps its previous data but was just
        // hidden by updateViewVisibility.
        if (cursor != null) {
            galleryView.setCursor(cursor);
        }

    }

    public final void updateEmptyText() {
        // Needs globalConfig from onCreate. A non-empty text from this job's album config takes
        // priority over the built-in string.
        SSZMediaAlbumConfig albumConfig = MediaConfigUtil.getAlbumConfig(globalConfig.getJobId());
        // 2: video, 1: photo, anything else: all media
        if (mediaType == 2) {
            emptyText.setText(!TextUtils.isEmpty(albumConfig.getAlbumEmptyVideoContent()) ? albumConfig.getAlbumEmptyVideoContent() : ResourceUtils.getString(StringRes2.emptyVideoText));
            emptyImage.setImageResource(DrawableRes2.emptyVideoIcon);
        } else if (mediaType == 1) {
            emptyText.setText(!TextUtils.isEmpty(albumConfig.getAlbumEmptyPhotoContent()) ? albumConfig.getAlbumEmptyPhotoContent() : ResourceUtils.getString(StringRes2.emptyPhotoText));
            emptyImage.setImageResource(DrawableRes2.emptyMediaIcon);
        } else {
            emptyText.setText(!TextUtils.isEmpty(albumConfig.getAlbumEmptyMediaContent()) ? albumConfig.getAlbumEmptyMediaContent() : ResourceUtils.getString(StringRes2.emptyMediaText));
            emptyImage.setImageResource(DrawableRes2.emptyMediaIcon);
        }
    }

    /**
     * 设置本地媒体列表
     */
    public void setLocalMediaList(ArrayList<SSZLocalMedia> localMediaList) {
        // An alternative to the cursor. A non-empty list shows the gallery and removes the
        // spinner, while an empty or null list shows the empty container and leaves noDataLayout
        // as it was. Nothing is forwarded while galleryView is null.
        this.localMediaList = localMediaList;
        if (galleryView != null) {
            galleryView.setLocalMediaList(localMediaList);
            if (null != this.localMediaList && this.localMediaList.size() > 0) {
                galleryView.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
                removeLoadingView();
            } else {
                galleryView.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (galleryView != null) {
            galleryView.setMode(mode);
        }
    }

    public void setSelectedMedia(List<SSZLocalMedia> selectedMedia) {
        // Stored so onCreateView passes it on again every time the view is created.
        this.selectedMedia = selectedMedia;
        if (galleryView != null) {
            galleryView.setSelectedMedia(selectedMedia);
        }
    }

    public final void updateViewVisibility() {
        if (galleryView == null) {
            return;
        }

        // Three states. With rows present, the gallery shows with the cursor and folder applied
        // again. Otherwise the empty container shows the no-data layout once a cursor has arrived,
        // or the spinner before that.
        if (cursor != null && cursor.getCount() > 0) {
            galleryView.setCursor(cursor);
            galleryView.setSelectFolder(selectedFolder);
            galleryView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            galleryView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            removeLoadingView();
            noDataLayout.setVisibility(View.VISIBLE);

            if (cursorLoaded) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
                ensureLoadingView();
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments written by newInstance. Their values replace the fields that
        // newInstance set directly.
        position = getArguments().getInt("position");
        globalConfig = getArguments().getParcelable("config");
        mediaType = getArguments().getInt("type");
        title = getArguments().getString("title");
        galleryType = getArguments().getInt("gallery_type");
        maxCount = getArguments().getInt("max_count");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The tree is built only once per instance. Later calls return the same rootContainer and
        // only refresh the empty text, visibility and selection.
        if (rootContainer == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            rootContainer = new FrameLayout(getActivity());
            rootContainer.setLayoutParams(params);

            // The page layout supplies the empty-state views, and the gallery view is added above
            // it in the same FrameLayout.
            View recyclerView = inflater.inflate(ResourceIds.galleryPageLayout,
                    null);
            recyclerView.setLayoutParams(params);
            rootContainer.addView(recyclerView);
            emptyContainer = (FrameLayout) recyclerView.findViewById(ViewIds.emptyContainer);
            noDataLayout = (LinearLayout) recyclerView.findViewById(ViewIds.noDataLayout);
            emptyImage = (ImageView) recyclerView.findViewById(ViewIds.emptyImage);
            emptyText = (TextView) recyclerView.findViewById(ViewIds.emptyText);

            galleryView = new MediaPickGalleryView(getActivity());
            galleryView.setGalleryType(galleryType);
            galleryView.setLayoutParams(params);
            galleryView.setMaxSelectNum(maxCount);
            // The duration limits are read from the listener only here. setListener must therefore
            // come before view creation for these values to apply.
            galleryView.setVideoMinDuration(getVideoMinDuration());
            galleryView.setVideoMaxDuration(getVideoMaxDuration());
            // globalConfig must be non-null here, as restored in onCreate.
            galleryView.setVideoMaxSize(globalConfig.getAlbumConfig()
                    .getVideoMaxSize());
            galleryView.setJobId(globalConfig.getJobId());
            // Each callback reads listener at call time, so a listener set later still receives
            // events. Without one, selection is denied, the index is -1 and counts are 0.
            galleryView.setGalleryImageSelectedListener(new MediaPickGalleryView.GalleryImageSelectedListener() {
                @Override
                public boolean isPathChecked(String path) {
                    return listener != null ? listener.isPathSelectable(path) : false;
                }

                @Override
                public int getCheckedIndex(String path) {
                    return listener != null ? listener.getPathSelectedIndex(path) : -1;
                }

                @Override
                public boolean isMediaCheckable(SSZLocalMedia media) {
                    return listener != null ? listener.isMediaSelectable(media) : false;
                }

                @Override
                public void onMediaPreview(int index, SSZLocalMedia media, SSZLocalMediaFolder localMediaFolder) {
                    if (listener != null) {
                        listener.onMediaClick(index, media, localMediaFolder);
                    }
                }

                @Override
                public void onMediaChecked(int index, SSZLocalMedia media) {
                    if (listener != null) {
                        // Passes this page's position ahead of the item index.
                        listener.onMediaSelected(position, index, media);
                    }
                }

                @Override
                public void onMediaUnchecked(int index, SSZLocalMedia media) {
                    if (listener != null) {
                        listener.onMediaUnselected(position, index, media);
                    }
                }

                @Override
                public long getGalleryViewMaxDuration() {
                    return null != listener ? listener.getGalleryViewMaxDuration() : Long.MAX_VALUE;
                }

                @Override
                public long getGalleryViewMinDuration() {
                    return null != listener ? listener.getGalleryViewMinDuration() : 0;
                }

                @Override
                public int getMaxSelectNum() {
                    return null != listener ? listener.getMaxSelectNum() : 0;
                }

                @Override
                public String getTemplateId() {
                    return null != listener ? listener.getTemplateId() : "";
                }

                @Override
                public int getTotalSelectCount() {
                    return null != listener ? listener.getTotalSelectCount() : 0;
                }
            });

            galleryView.setMode(mode);
            rootContainer.addView(galleryView);
        }

        // Runs on every view creation, including when rootContainer is reused.
        updateEmptyText();
        updateViewVisibility();
        if (null != selectedMedia) {
            galleryView.setSelectedMedia(selectedMedia);
        }
        return rootContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootContainer != null && galleryView != null) {
            // Detaches the selection callbacks and drops the views so onCreateView builds fresh
            // ones. The cursor, listener and stored settings stay.
            galleryView.setGalleryImageSelectedListener(null);
            galleryView = null;
            rootContainer = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Contract the host implements: it answers selection queries, receives clicks and selection
     * changes with the page position, and supplies the duration and count limits.
     */
    public interface GalleryListener {

        boolean isPathSelectable(String filePath);

        int getPathSelectedIndex(String filePath);

        boolean isMediaSelectable(SSZLocalMedia localMedia);

        void onMediaClick(int index, SSZLocalMedia media, SSZLocalMediaFolder folder);

        void onMediaSelected(int position, int index, SSZLocalMedia media);

        void onMediaUnselected(int position, int index, SSZLocalMedia media);

        long getGalleryViewMaxDuration();

        long getGalleryViewMinDuration();

        int getMaxSelectNum();

        String getTemplateId();

        int getTotalSelectCount();
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setListener(GalleryListener listener) {
        this.listener = listener;
    }
}
