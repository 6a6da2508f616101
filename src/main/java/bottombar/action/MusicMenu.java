/*
 * Bottom-bar tool with id 7 for adding music to the current video. Besides the shared item view,
 * it can drive a separate container, icon and marquee title attached through bindViews.
 * prepareView shows the chosen track's title when the entity's music file exists on disk, and the
 * default add-music label otherwise. A click posts an IntBox(1) on the event bus, calls
 * applyAudioTrim on the current layer and reports a video session.
 */
package bottombar.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bus.MediaEventBus;
import app.sysalia.edit.IntBox;
import mediares.MediaDrawables;
import mediares.MediaStrings;
import app.media.template.BottomBarItemView;
import resutil.ResourceUtils;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaPickEditBottomBarView;
import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;
import com.dalveren.sz.sysalia.widget.SSZMarqueeTextView;

public class MusicMenu extends BaseBottomBarMenu {
    /**
     * Optional views set by bindViews; every method that touches them null-checks first, so the
     * menu also works when they were never bound.
     */
    public LinearLayout container;
    public ImageView icon;
    public SSZMarqueeTextView titleView;

    public MusicMenu(Context context, MediaPickEditViewManager editor, EditMediaParams params) {
        super(context, editor, params);
    }

    @Override
    public void onItemClick(BottomBarItemView view) {
        super.onItemClick(view);
        MediaEditBottomBarEntity entry = editLayer.getCurrentEntity();
        if (entry != null && entry.getPictureType().startsWith("video")) {
            EditLayer videoEdit = editLayer.getCurrentLayer();
            // Without a current layer the click ends before the event post, the audio trim call
            // and the report.
            if (videoEdit == null) {
                return;
            }
            MediaEventBus.getInstance().post(new IntBox(1));
            videoEdit.applyAudioTrim(null, false);

            SSZMediaJob ssz = SSZMediaManager.getInstance().getJob(mediaParams.getJobId());
            // The business id stays an empty string when the job, its global config or its general
            // config is missing.
            String businessId = "";
            if (ssz != null && ssz.getGlobalConfig() != null && ssz.getGlobalConfig().getGeneralConfig() != null) {
                businessId = ssz.getGlobalConfig().getGeneralConfig().getBusinessId();
            }
            // The job id is passed twice, as the first argument and again after the page tag, and
            // the position is sent plus one.
            EventReporter.getInstance().reportVideoSession(mediaParams.getJobId(), entry.getPosition() + 1, businessId, "video_edit_page", MediaPageHelper.getPrePageTag(mediaParams.getJobId(), mediaParams.getRouteSubPageName()),
                    mediaParams.getJobId(), getMenuId(), true, hasMusicInfo(entry));
        }
    }

    @Override
    public void onRefresh(MediaPickEditBottomBarView.MenuItem item, MediaEditBottomBarEntity targetEntry) {
        // The base refresh already sets the item view's visibility; this applies the same
        // shouldShow result to the bound container.
        super.onRefresh(item, targetEntry);
        if (shouldShow(targetEntry)) {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        } else {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void prepareView(MediaPickEditBottomBarView.MenuItem item, MediaEditBottomBarEntity targetEntry) {
        super.prepareView(item, targetEntry);
        // The track title is shown only when all four checks pass: an entity, music info, a
        // non-empty path and an existing file. If the file has been deleted, the default label is
        // shown.
        if (targetEntry != null && targetEntry.getMusicInfo() != null && !TextUtils.isEmpty(targetEntry.getMusicInfo().musicPath) && targetEntry.getMusicInfo().isMusicFileExists()) {
            showMusicTitle(MediaDrawables.icMusicSelected, targetEntry.getMusicInfo().getMusicTitle());
        } else {
            showDefaultState(MediaDrawables.icMusicDefault, MediaStrings.addMusicTitle);
        }
    }

    public void bindViews(LinearLayout container, ImageView icon, SSZMarqueeTextView titleView) {
        this.container = container;
        this.icon = icon;
        this.titleView = titleView;
        if (this.container != null) {
            // Taps on the container are passed to onItemClick with the item's own menuView, so
            // they act like taps on the bar item.
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(menuView);
                }
            });
        }
    }

    /**
     * Restores a plain end-ellipsized label, undoing the fading-edge and marquee settings made by
     * showMusicTitle.
     */
    public void showDefaultState(int i, int stringID) {
        if (icon != null) {
            icon.setImageResource(i);
        }

        if (titleView != null) {
            titleView.setHorizontalFadingEdgeEnabled(false);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(ResourceUtils.getString(stringID));
        }
    }

    public void showMusicTitle(int i, String title) {
        if (icon != null) {
            icon.setImageResource(i);
        }

        if (titleView != null) {
            // Marquee ellipsizing works only on a single line, which is why setSingleLine is
            // called with it, so a long track title can scroll.
            titleView.setHorizontalFadingEdgeEnabled(true);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setSingleLine(true);
            titleView.setText(title);
        }
    }

    @Override
    public int getMenuId() {
        return 7;
    }

    @Override
    public boolean shouldShow(MediaEditBottomBarEntity entity) {
        // Video-only, like the magic-effect tool.
        return super.shouldShow(entity) && entity != null && entity.getPictureType().startsWith("video");
    }
}
