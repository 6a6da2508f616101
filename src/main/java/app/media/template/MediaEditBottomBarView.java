/*
 * Bottom bar for picking several media items. mediaDatas is the ordered list of picked entries,
 * and it is pushed into MediaEditBottomBarAdapter after each change. addMedia, removeMedia and
 * setMediaList update the list by path, then refresh the empty/list layouts and the counted
 * next-step label. A delete tap on a thumbnail goes through removeMediaAt, which also writes the
 * remaining paths into the hosting Activity's result and reports to the BottomEventCallBack. mode
 * records whether setNextText (1) or setPostText (2) ran last.
 */
package app.media.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.ids.ColorRes2;
import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.ids3.ClickThrottleListener;
import app.ids3.FlagUtils;
import app.res.ResourceUtils;
import app.ui2.ViewGestureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 带剪辑的多图底栏
 */
public class MediaEditBottomBarView extends RelativeLayout {

    public RecyclerView recyclerView;
    public RobotoTextView nextButton;
    public LinearLayout containerLayout;
    public RelativeLayout emptyLayout;
    public RelativeLayout listLayout;
    public MediaEditBottomBarAdapter mediaAdapter;


    /**
     * This is the instance handed to the adapter with setDataList after every add, remove or
     * replace.
     */
    public ArrayList<MediaEditBottomBarEntity> mediaDatas = new ArrayList<>();
    public BottomEventCallBack callBack;

    /**
     * mediaType holds flags tested by FlagUtils in getHintText; maxCount is only used to format
     * the hint strings.
     */
    public int mediaType;
    public int maxCount;
    public RobotoTextView topHintText;
    public RobotoTextView listNextButton;
    public RobotoTextView mediaHintText;
    public View dividerView;

    public MediaEditBottomBarView(Context context) {
        this(context, null);
    }

    public MediaEditBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaEditBottomBarView(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
        initView(context);
    }

    public final void initView(Context context) {
        View coverBottomRootView = LayoutInflater.from(context).inflate(ResourceIds.mediaEditBottomBarContent, this, true);
        recyclerView = coverBottomRootView.findViewById(ViewIds.mediaEditBottomMediaList);
        this.nextButton = coverBottomRootView.findViewById(ViewIds.mediaEditBottomBarNextButton);
        this.containerLayout = coverBottomRootView.findViewById(ViewIds.mediaEditBottomBarContainer);
        this.emptyLayout = coverBottomRootView.findViewById(ViewIds.mediaEditBottomBarEmptyLayout);
        this.listLayout = coverBottomRootView.findViewById(ViewIds.mediaEditBottomBarListLayout);
        this.topHintText = coverBottomRootView.findViewById(ViewIds.mediaEditBottomBarTopHint);
        this.listNextButton = coverBottomRootView.findViewById(ViewIds.mediaEditBottomBarTemplateButton);
        this.mediaHintText = coverBottomRootView.findViewById(ViewIds.mediaEditBottomBarMediaHint);
        this.dividerView = coverBottomRootView.findViewById(ViewIds.mediaEditBottomBarDivider);
        // nextButton and listNextButton report the same onNextClicked, so the callback cannot tell
        // which one was pressed.
        nextButton.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottledClick(View v) {
                if (callBack != null) {
                    callBack.onNextClicked();
                }
            }
        });
        listNextButton.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottledClick(View v) {
                if (callBack != null) {
                    callBack.onNextClicked();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mediaAdapter = new MediaEditBottomBarAdapter(getContext());
        // Taps are forwarded with the entity cast back from Object, long presses are ignored, and
        // delete taps remove the entry at the row's bound position.
        mediaAdapter.setOnItemActionListener(new MediaEditBottomBarAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position, Object entity, View itemView) {
                if (callBack != null) {
                    callBack.onItemSelected((MediaEditBottomBarEntity) entity, position);
                }
            }

            @Override
            public void onItemLongClick(int position, Object entity, View itemView) {

            }

            @Override
            public void onItemDelete(int position, Object entity, View itemView) {
                removeMediaAt(position);
            }
        });
        recyclerView.setAdapter(mediaAdapter);
    }

    /**
     * 直接删除图片
     */
    public final void removeMediaAt(int position) {
        // A position at or past the end is ignored.
        if (position >= mediaDatas.size()) {
            return;
        }
        MediaEditBottomBarEntity mediaInfo = mediaDatas.get(position);
        // This must run before the entry leaves mediaDatas, because the adapter's shifting rules
        // compare against the old size.
        mediaAdapter.onItemRemoved(position);
        mediaDatas.remove(position);
        mediaAdapter.setDataList(mediaDatas);
        // getContext() must be an Activity itself, or this cast throws ClassCastException.
        Activity activity = (Activity) getContext();
        int resultSize = mediaDatas.size();
        ArrayList<String> resultList = new ArrayList<>(resultSize);
        for (int i = 0; i < resultSize; i++) {
            resultList.add(mediaDatas.get(i).getPath());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("remained_media_path_key", resultList);
        // The result code 0 equals Activity.RESULT_CANCELED. The remaining paths travel under
        // "remained_media_path_key".
        activity.setResult(0, data);
        // Unlike removeMedia, this path leaves the button label, its enabled state and the
        // empty/list layouts as they were. The callback gets the removed entity and its former
        // position.
        if (callBack != null) {
            callBack.onItemRemoved(mediaInfo, position);
        }


    }

    /**
     * 置灰下一步按钮
     */
    public void disableNextButton() {
        // Disabling changes three things together: the enabled flag, the background and the text
        // color. enableNextButton restores all three.
        nextButton.setEnabled(false);
        nextButton.setBackground(ResourceUtils.getDrawable(DrawableRes2.buttonDisabledBackground));
        nextButton.setTextColor(ResourceUtils.getColor(ColorRes2.buttonDisabledText));
    }

    /**
     * 启用下一步按钮
     */
    public void enableNextButton() {
        nextButton.setEnabled(true);
        nextButton.setBackground(ResourceUtils.getDrawable(DrawableRes2.buttonEnabledBackground));
        nextButton.setTextColor(ResourceUtils.getColor(ColorRes2.buttonEnabledText));
    }

    /**
     * 添加媒体
     */

    public void addMedia(SSZLocalMedia media, SSZMediaGlobalConfig config) {
        // Entries are matched by path, so adding a path already in the list only refreshes the
        // layouts and the label.
        if (indexOfMedia(media) == -1) {
            MediaEditBottomBarEntity data = new MediaEditBottomBarEntity();
            data.setPath(media.getPath());
            data.setPictureType(media.getPictureType());
            data.setDuration(media.getDuration());
            data.setVideoMinDuration(config.getAlbumConfig().getMinDuration());
            data.setJobId(config.getJobId());
            data.setVideoMaxDuration(config.getAlbumConfig().getMaxDuration());
            mediaDatas.add(data);
            mediaAdapter.setDataList(mediaDatas);
            // The new entry is always last, so scrolling to size - 1 brings it into view.
            recyclerView.scrollToPosition(mediaDatas.size() - 1);
        }
        // updateEmptyState reads `mode` before setNextText sets it to 1. The layouts follow the
        // count unless an earlier setPostText set mode 2.
        updateEmptyState();
        setNextText(mediaDatas.size());
    }

    /**
     * Any item enables the next button. The empty/list layouts are swapped except in mode 2 (set
     * by setPostText), where only the button changes. The gesture-exclusion flag is the inverse of
     * having items.
     */
    public void updateEmptyState() {
        if (mediaDatas != null && mediaDatas.size() > 0) {
            enableNextButton();
            if (mode != 2) {
                emptyLayout.setVisibility(GONE);
                listLayout.setVisibility(VISIBLE);
                recyclerView.setVisibility(VISIBLE);
                dividerView.setVisibility(VISIBLE);
            }
            ViewGestureUtils.postGestureExclusion(recyclerView, false);
        } else {
            disableNextButton();
            if (mode != 2) {
                emptyLayout.setVisibility(VISIBLE);
                listLayout.setVisibility(GONE);
                recyclerView.setVisibility(GONE);
                dividerView.setVisibility(GONE);
            }
            ViewGestureUtils.postGestureExclusion(recyclerView, true);
        }
    }

    /**
     * 移除图片
     */
    public void removeMedia(SSZLocalMedia media) {
        // Matches by path like addMedia. It neither adjusts the adapter's selectedIndex nor sets
        // an Activity result or calls the callback.
        int index = indexOfMedia(media);
        if (index != -1) {
            mediaDatas.remove(index);
            mediaAdapter.setDataList(mediaDatas);
        }
        updateEmptyState();
        setNextText(mediaDatas.size());
    }

    /**
     * 获取图片 index
     */
    public int indexOfMedia(SSZLocalMedia media) {
        // Returns -1 for null media or an empty list. media.getPath() must not be null, since
        // equals is called on it.
        if (media == null || mediaDatas.size() <= 0) {
            return -1;
        }
        for (int i = 0; i < mediaDatas.size(); i++) {
            if (media.getPath().equals(mediaDatas.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取 path 的 index
     */
    public int indexOfPath(String path) {
        // Looks the path up in the adapter's list, returning -1 when there is no adapter or no
        // match.
        int position = -1;
        if (mediaAdapter != null) {
            position = mediaAdapter.indexOfPath(path);
        }
        return position;
    }

    /**
     * 设置当前索引
     */
    public void setCurrentIndex(int i) {
        // There is no bounds check; the adapter rebinds the old and new rows.
        mediaAdapter.setSelectedIndex(i);
    }

    /**
     * 设置媒体类型和最大选中数
     */
    public void setMediaConfig(int mediaType, int maxCount, boolean is_media_selector) {
        this.maxCount = maxCount;
        this.mediaType = mediaType;
        // Both hint views are made visible and get the same text. The selector case uses the
        // selector string with maxCount, and the other case lets mediaType choose the string.
        if (is_media_selector) {
            setMediaHint(ResourceUtils.getFormattedString(StringRes2.maxSelectHintSelector, maxCount));
            setMediaTopHint(ResourceUtils.getFormattedString(StringRes2.maxSelectHintSelector, maxCount));
        } else {
            setMediaHint(getHintText());
            setMediaTopHint(getHintText());
        }
    }

    /**
     * The general string is kept unless only flag one or only flag two is set. Types that carry
     * both flags keep the general wording.
     */
    public final String getHintText() {
        String text = ResourceUtils.getFormattedString(StringRes2.maxSelectHint, maxCount);
        if (FlagUtils.isFlagOneOnly(mediaType)) {
            text = ResourceUtils.getFormattedString(StringRes2.maxSelectHintFlagOne, maxCount);
        } else if (FlagUtils.isFlagTwoOnly(mediaType)) {
            text = ResourceUtils.getFormattedString(StringRes2.maxSelectHintFlagTwo, maxCount);
        }
        return text;
    }

    private void setMediaHint(String string) {
        this.mediaHintText.setVisibility(VISIBLE);
        this.mediaHintText.setText(string);
    }

    private void setMediaTopHint(String string) {
        this.topHintText.setVisibility(VISIBLE);
        this.topHintText.setText(string);
    }

    /**
     * mode is 0 until either text setter runs; updateEmptyState leaves the layouts alone while it
     * is 2.
     */
    public int mode;

    /**
     * 设置发布文案
     */
    public void setPostText(String postText) {
        // Only nextButton gets the post text; listNextButton keeps its label.
        mode = 2;
        nextButton.setText(postText);

    }

    /**
     * 设置下一步文案
     */
    public void setNextText(int num) {
        // Every add, remove or list replacement ends here, so a label set by setPostText lasts
        // only until the next such change. For example, num 3 gives the next-step string followed
        // by " (3)", and num 0 gives the bare string.
        mode = 1;
        if (num > 0) {
            nextButton.setText(ResourceUtils.getString(StringRes2.nextStep) + " (" + num + ")");
            listNextButton.setText(ResourceUtils.getString(StringRes2.nextStep) + " (" + num + ")");
        } else {
            nextButton.setText(ResourceUtils.getString(StringRes2.nextStep));
            listNextButton.setText(ResourceUtils.getString(StringRes2.nextStep));
        }
    }

    /**
     * 设置 mediaList
     */
    public void setMediaList(List<SSZLocalMedia> mediaList, SSZMediaGlobalConfig globalConfig) {
        // Replaces the whole list in one step. Each entry takes the job id and the min/max
        // durations from the config. Unlike addMedia, paths in the input are not checked for
        // duplicates.
        if (mediaList != null && mediaList.size() > 0) {
            List<MediaEditBottomBarEntity> mediaEntityList = new ArrayList<>();
            for (int i = 0; i < mediaList.size(); i++) {
                SSZLocalMedia media = mediaList.get(i);
                MediaEditBottomBarEntity item = new MediaEditBottomBarEntity();
                item.setPath(media.getPath());
                item.setPictureType(media.getPictureType());
                item.setDuration(media.getDuration());
                item.setJobId(globalConfig.getJobId());
                item.setVideoMinDuration(globalConfig.getAlbumConfig().getMinDuration());
                item.setVideoMaxDuration(globalConfig.getAlbumConfig().getMaxDuration());
                mediaEntityList.add(item);
            }
            // Clearing and refilling keeps the same mediaDatas instance instead of assigning a new
            // list.
            mediaDatas.clear();
            mediaDatas.addAll(mediaEntityList);
            mediaAdapter.setDataList(mediaDatas);
        } else {
            // A null or empty input clears the bar, which then shows the empty layout unless mode
            // is 2.
            mediaDatas.clear();
            mediaAdapter.setDataList(mediaDatas);
        }
        updateEmptyState();
        setNextText(mediaDatas.size());
    }

    public ArrayList<MediaEditBottomBarEntity> getmMediaDatas() {
        // Returns the live list, not a copy, so edits made through it skip the adapter refresh and
        // the label update.
        return mediaDatas == null ? new ArrayList<>() : mediaDatas;
    }

    public interface BottomEventCallBack {
        void onNextClicked();

        void onItemSelected(MediaEditBottomBarEntity entity, int pos);

        void onItemRemoved(MediaEditBottomBarEntity entity, int pos);
    }

    public void setOnBottomEventCallBack(BottomEventCallBack callBack) {
        this.callBack = callBack;
    }

    public void setNeedBorder(boolean needBorder) {
        // The adapter only stores the flag, so rows show or hide the mask as they are next bound.
        if (mediaAdapter != null) {
            mediaAdapter.setNeedBorder(needBorder);
        }
    }
}
