/*
 * Base for a media picker screen that subclasses complete through abstract hooks. onCreate reads
 * an SSZMediaGlobalConfig from the "media_sdk_param" argument, using a default one when absent;
 * onCreateView inflates one layout, and onViewCreated then binds views, adds a footer bar, a view
 * pager of subclass-supplied child fragments and a header bar, creates a LocalMediaManager and
 * only then calls initData. The loader's callbacks are routed to the abstract hooks and drive the
 * shared loading flag, which refreshMedia checks before asking for permission again. Short tips
 * appear in a banner that hides itself after 1.5 seconds. onDestroy releases the observer and
 * loader before the base class runs its exit logic.
 */
package app.media.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import adapter.PagerAdapter;

import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.ids3.MediaConfigUtil;
import app.media.loaders.LocalMediaManager;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.ui.viewpager.WrapContentNoScrollViewPager;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import gallery.observer.AlbumObserverManager;

import elmelio.PickTopBar;

import resources.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaPickerFragment extends BaseLazyFragment {
    public Tracker mediaTracker;
    public SSZMediaGlobalConfig config;
    public LocalMediaManager mediaLoader;
    public AlbumObserverManager mediaCache;

    public FrameLayout contentLayout;
    public ImageView headerImage;
    public LinearLayout tipView;
    public RobotoTextView tipText;
    public WrapContentNoScrollViewPager viewPager;

    public PagerAdapter pagerAdapter;
    public boolean loading = false;
    public boolean finished = false;

    public View rootView;

    /**
     * A single instance, so showTip can remove the pending hide before posting a new one.
     */
    public Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            tipView.setVisibility(View.GONE);
        }
    };

    public boolean isVideoOverLimit(SSZLocalMedia media) {
        // True only for a video type whose job supports trimming and whose duration is above the
        // album maximum but no more than 600000. With a maximum of 60000, a duration of 120000
        // gives true, while 700000 or 30000 give false.
        return media.getPictureType().startsWith("video")
                && MediaConfigUtil.isSupportTrim2(config.getJobId())
                && media.getDuration() > config.getAlbumConfig().getMaxDuration()
                && media.getDuration() <= 600000L;
    }

    public <T extends Fragment> T findOrCreateFragment(
            FragmentManager fm,
            Class<T> clazz,
            Bundle args
    ) {
        // Reuses the first fragment whose class is exactly clazz; a subclass of clazz does not
        // match, because the check compares classes with ==.
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getClass() == clazz) {
                return (T) fragment;
            }
        }
        try {
            // Needs a public no-argument constructor; if reflection fails the method returns null.
            // args are applied only to a new instance, never to a reused one.
            Fragment fragment = clazz.newInstance();
            fragment.setArguments(args);
            return (T) fragment;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onLazyLoad() {
    }

    public void showErrorTip(int code) {
        // Only codes 2 and 3 show a tip; any other code is ignored.
        if (code == 2) {
            showTip(ResourceUtils.getString(StringRes2.error_tip_code_2));
        } else if (code == 3) {
            showTip(ResourceUtils.getString(StringRes2.error_tip_code_3));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            config = getArguments().getParcelable("media_sdk_param");
        }
        // Also covers a present bundle without the key, so config is never null after onCreate.
        if (config == null) {
            config = new SSZMediaGlobalConfig();
        }
        mediaTracker = MediaTracker.getTrackingClient();
    }

    @Override
    public void onDestroy() {
        // Cleanup happens before super.onDestroy, which runs the base class exit hook.
        if (mediaCache != null) {
            mediaCache.removeListener(null);
            mediaCache.unregister();
        }
        if (mediaLoader != null) {
            mediaLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView is the view returned by onCreateView, so it is the same object as view. Views
        // are bound before the loader exists, and initData runs last, when both are ready.
        bindViews(rootView);
        initMediaLoader();
        initData();
    }

    public final void bindViews(View root) {
        FrameLayout footerLayout = root.findViewById(ViewIds.footer_container);
        contentLayout = root.findViewById(ViewIds.content_container);
        tipView = root.findViewById(ViewIds.tip_layout);
        headerImage = root.findViewById(ViewIds.tip_icon);
        tipText = root.findViewById(ViewIds.tip_text);
        viewPager = root.findViewById(ViewIds.view_pager);

        // Order matters: footer bar, then the pager from createFragments, then the header bar in
        // content_container, and initUi only after every view field is set.
        attachPlaceholder(footerLayout);
        setupViewPager();
        attachEmptyView(contentLayout);
        initUi();
    }

    public void refreshMedia(boolean withAllPolicy) {
        // Skipped while a load is in progress; loading is set in onRequestResult and cleared when
        // images arrive, when no media is found or when permission is denied.
        if (!loading) {
            getMediaLoader().requestPermission(withAllPolicy);
        }
    }

    public void showTip(String tooltip) {
        tipText.setText(tooltip);
        tipView.setVisibility(View.VISIBLE);
        // Removing the earlier hide first gives every new tip its full 1500 ms.
        tipView.removeCallbacks(hideTipTask);
        tipView.postDelayed(hideTipTask, 1500);
    }

    public String toMediaTypeName(String type) {
        // Any type not starting with "image" counts as "video", including unknown types.
        return type.startsWith("image") ? "photo" : "video";
    }

    /**
     * 页面恢复，可用于刷新状态
     */
    public abstract void onResumeData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        rootView = inflater.inflate(ResourceIds.media_picker_fragment, null, false);
        return rootView;
    }

    public Tracker getMediaTracker() {
        return mediaTracker;
    }

    public View createHeaderView() {
        return null;
    }

    public final void attachHeader(PickTopBar header) {
    }

    public final void attachEmptyView(FrameLayout contentView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The subclass's header view is used if it returns one; otherwise a bare PickTopBar goes
        // in, full width and wrapping its height.
        View content = createHeaderView();
        if (content == null) {
            PickTopBar bar = new PickTopBar(getContext());
            attachHeader(bar);
            content = bar;
        }
        content.setLayoutParams(params);
        contentView.addView(content);
    }

    public FrameLayout getContentContainer() {
        return contentLayout;
    }

    /**
     * 初始化Ui控件
     */
    public abstract void initUi();

    /**
     * 初始化数据控制
     */
    public abstract void initData();

    public abstract ArrayList<Fragment> createFragments();

    public final void setupViewPager() {
        ArrayList<Fragment> fragments = createFragments();

        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager call setUserVisibleHint on its children,
        // which is what BaseLazyFragment children wait on before loading.
        pagerAdapter = new PagerAdapter(
                getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT,
                fragments
        );
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    public SSZMediaGlobalConfig getMediaConfig() {
        return config;
    }

    public LocalMediaManager getMediaLoader() {
        return mediaLoader;
    }

    public int getMediaType2() {
        // Falls back to type 0 when the config has no album settings.
        return config.getAlbumConfig() != null ? config.getAlbumConfig().getMediaType() : 0;
    }

    public final void attachFooter(PickTopBar footerView) {
    }

    public View createFooterView() {
        return null;
    }

    public final void attachPlaceholder(FrameLayout container) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Same fallback as the header: the subclass's footer view or a bare PickTopBar.
        View content = createFooterView();
        if (content == null) {
            PickTopBar bar = new PickTopBar(getContext());
            attachFooter(bar);
            content = bar;
        }
        content.setLayoutParams(params);
        container.addView(content);
    }

    public WrapContentNoScrollViewPager getViewPager() {
        return viewPager;
    }

    public final void initMediaLoader() {
        // Stays empty without album settings; the loader's folder name later decides which pick
        // callback runs.
        String folderName = "";
        if (config != null && config.getAlbumConfig() != null) {
            folderName = config.getAlbumConfig().getAlbumFolderName();
        }
        mediaLoader = new LocalMediaManager(getContext(), null, folderName, getMediaType2());
        mediaLoader.setListener(new LocalMediaManager.LoadListener() {
            @Override
            public void onRequestResult(boolean granted) {
                // Loading is marked only after the permission result, and onLoadFinished receives
                // the granted flag.
                loading = true;
                onLoadFinished(granted);
            }

            @Override
            public void onPermissionDenied(boolean granted) {
                loading = false;
                onLoadFailed();
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onCursorLoaded(Cursor cursor) {
                MediaPickerFragment.this.onCursorLoaded(cursor);
            }

            @Override
            public void onFoldersLoaded(List<SSZLocalMediaFolder> folders) {
                MediaPickerFragment.this.onFoldersLoaded(folders);
            }

            @Override
            public void onImagesLoaded(String folderName, List<SSZLocalMedia> images, int position) {
                loading = false;

                // With a folder name set on the loader, images go to onAlbumMediaPicked with their
                // position; otherwise onMediaPicked gets them without one.
                if (!TextUtils.isEmpty(mediaLoader.getFolderName())) {
                    MediaPickerFragment.this.onAlbumMediaPicked(folderName, images, position);
                    return;
                }

                MediaPickerFragment.this.onMediaPicked(folderName, images);
            }

            @Override
            public void onNoMedia() {
                loading = false;
                onLoadEmpty();
            }

            @Override
            public void onLoaderReset2() {
            }
        });
    }

    public abstract void onLoadFailed();

    /**
     * 媒体文件加载结束
     *
     * @param data 媒体内容
     */
    public abstract void onCursorLoaded(Cursor data);

    public abstract void onLoadFinished(boolean isSuccess);

    public abstract void onLoadEmpty();

    /**
     * 选择媒体文件结束
     *
     * @param type 相册文件夹类型
     * @param list 媒体列表
     */
    public abstract void onMediaPicked(String type, List<SSZLocalMedia> list);

    public abstract void onFoldersLoaded(List<SSZLocalMediaFolder> folders);

    public abstract void onAlbumMediaPicked(String type, List<SSZLocalMedia> list, int index);
}
