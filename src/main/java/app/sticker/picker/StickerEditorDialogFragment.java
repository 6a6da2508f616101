/*
 * Shows stickers in a three-column grid inside a full-width, undimmed dialog and hands the picked
 * sticker to a StickerSelectionListener. showEditor injects the host, data source and preloaded
 * lists as plain fields before showNow, so they exist when onCreate and onViewCreated run. When
 * nothing is preloaded, onStickersLoaded and reloadStickers fetch a StickerRequestModel on
 * stickerConfig's executor and post their view changes back through mainHandler. A network
 * receiver registered between onResume and onPause reloads when connectivity returns, and
 * scrolling stops GIF playback while dragging and restarts it once the list is idle.
 */
package app.sticker.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log3.MediaLog;
import app.network.monitor.NetworkChangeReceiver;
import app.sticker2.ResourceIds;
import app.sticker2.ServerRegion;
import app.sticker2.StickerHost;
import app.sticker2.StickerViewIds;
import app.sticker2.StringResIds;

import com.dalveren.sz.sysalia.medianative.sdk.gif.SSZGifImageView;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;
import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerRequestModel;
import com.dalveren.sz.sysalia.sticker.framwork.stickerpicker.StickerIcon;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import java.util.HashSet;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import executor.TaskExecutor2;

import resources.ResourceUtils;

public class StickerEditorDialogFragment extends DialogFragment {

    public View closeButton;
    public RecyclerView stickerList;
    public LinearLayout emptyView;
    public RobotoTextView retryButton;
    public SSZMediaLoadingView loadingView;
    public StickerSelectionListener selectionListener;
    public StickerHost stickerConfig;
    /**
     * Read from the "list_mode" argument in onViewCreated; when true, loaded stickers are stored
     * but not pushed to the adapter.
     */
    public boolean listMode;
    /**
     * Main-thread handler that carries UI updates out of the executor tasks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public StickerPickerController dataSource;
    public List<StickerIcon> stickerIcons;
    /**
     * Passed to stickerConfig.bindPanel on every idle scroll and delayed prefetch, and cleared on
     * dismiss.
     */
    public final HashSet<String> loadedStickerKeys = new HashSet<>();
    public NetworkChangeReceiver networkMonitor;
    public TextView messageText;
    public StickerAdapter stickerAdapter;
    /**
     * Shown in place of the current list when a GifEntrance sticker is tapped.
     */
    public List<StickerIcon> defaultIcons;

    public interface StickerSelectionListener {
        void onStickerSelected(StickerIcon stickerIcon,
                               int width,
                               int height,
                               int position);
    }

    public static StickerEditorDialogFragment showEditor(@NonNull FragmentManager fm,
                                                         StickerHost stickerConfig,
                                                         StickerPickerController stickerFragmentDataSource,
                                                         final boolean listMode,
                                                         final StickerSelectionListener stickerSelectionListener) {
        // Fields are set before showNow because showNow commits immediately and the lifecycle
        // callbacks run inside it read stickerConfig and dataSource. They live only in fields, so
        // an instance recreated by the system has none and dismisses itself in onCreate.
        StickerEditorDialogFragment editorDialogFragment = new StickerEditorDialogFragment();
        Bundle extras = new Bundle();
        // Only listMode travels through the arguments bundle; onViewCreated reads it back.
        extras.putBoolean("list_mode", listMode);
        editorDialogFragment.setArguments(extras);
        editorDialogFragment.selectionListener = stickerSelectionListener;
        editorDialogFragment.stickerConfig = stickerConfig;
        editorDialogFragment.dataSource = stickerFragmentDataSource;
        editorDialogFragment.stickerIcons = stickerFragmentDataSource.getStickers();
        editorDialogFragment.defaultIcons = stickerFragmentDataSource.getRecentStickers();
        editorDialogFragment.showNow(fm, "StickerEditorDialogFragment");
        MediaLog.logDebug("StickerEditorDialogFragment", "show");
        return editorDialogFragment;
    }

    public final void loadStickers() {
        // 1. 有数据
        if (stickerIcons != null && stickerIcons.size() > 0) {
            stickerAdapter.setStickerIcons(stickerIcons);
            updateContentVisibility();
        }else {  // 2. 空状态，加载贴纸
            // Hidden again by the hideLoading post at the end of onStickersLoaded, which runs on
            // every path through it.
            loadingView.setVisibility(View.VISIBLE);
            stickerConfig.getExecutor().execute(this::onStickersLoaded);
        }
    }

    private void onStickersLoaded() {
        // The local copy keeps onDestroy from nulling the field between the check and the write
        // below.
        StickerPickerController dataSource = this.dataSource;
        StickerRequestModel stickerInfo = stickerConfig.getStickerRequestModel();
        if (stickerInfo != null && dataSource != null) {
            final List<StickerIcon> stickerIcons = stickerInfo.getStickerIcons();
            // Stored on both the data source and this fragment before any UI step is posted, so
            // the posted applyStickers reads the new list.
            dataSource.stickers = stickerIcons;
            this.stickerIcons = stickerIcons;
            // Example: result code 0 with 12 icons and listMode false posts the adapter update;
            // with listMode true the icons are kept but nothing is shown.
            if (stickerInfo.getResultCode() == 0
                    && stickerIcons != null
                    && stickerIcons.size() > 0 && !listMode) {
                mainHandler.post(this::applyStickers);
            }
            // A null or empty list shows the empty view whatever the result code; only the toast
            // depends on the checks below.
            if (stickerIcons == null || stickerIcons.size() <= 0) {
                setEmptyState(true);
                // 1. 先判断是否有网络
                if (!NetworkUtils.e()) {
                    showNoNetworkToast();
                } else {
                    // 2. 网络正常但请求失败
                    if (stickerInfo.getResultCode() == 1) {
                        showLoadFailedToast();
                    }
                }
            }
        }
        // 主线程隐藏loading
        mainHandler.post(this::hideLoading);
        // Called directly on the executor's thread, not through mainHandler, and also when the
        // model or the data source is null.
        updateContentVisibility();
    }

    private void applyStickers() {
        stickerAdapter.setStickerIcons(stickerIcons);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public final void updateContentVisibility() {
        if (stickerIcons != null && stickerIcons.size() > 0) {
            // Only starts or pauses stickerConfig; no view visibility changes here.
            stickerConfig.onStartSticker();
        } else {
            stickerConfig.onPause();
        }
        // bindPanel runs 300 ms later through TaskExecutor2, not during this call.
        TaskExecutor2.getInstance().postDelayed(this::prefetchVisibleStickers, 300);
    }

    private void prefetchVisibleStickers() {
        stickerConfig.bindPanel(stickerList, stickerAdapter, loadedStickerKeys);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // To add animation on shown or hidden
        if (getDialog() != null && getDialog().getWindow() != null) {
            // onPause resets this animation style to 0.
            getDialog().getWindow().getAttributes().windowAnimations
                    = StringResIds.stringResId;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs inside showNow after showEditor has set selectionListener, so a host activity
        // implementing the interface replaces the listener passed to showEditor.
        if (context instanceof StickerSelectionListener) {
            selectionListener = (StickerSelectionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 23 a Holo no-action-bar dialog theme is forced; newer versions keep the
        // default style.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
        }
        if (stickerConfig == null) {
            MediaLog.logDebug("StickerEditorDialogFragment", "stickerConfig == null");
            // Dismisses but does not return, so the network monitor is still created below.
            dismissAllowingStateLoss();
        }

        networkMonitor = new NetworkChangeReceiver();
        // The receiver is registered only between onResume and onPause.
        networkMonitor.setListener(this::onNetworkStateChanged);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.firstLayoutId,
                container,
                false);
        closeButton = view.findViewById(StickerViewIds.closeView);
        stickerList = view.findViewById(StickerViewIds.stickerList);
        emptyView = view.findViewById(StickerViewIds.emptyView);
        retryButton = view.findViewById(StickerViewIds.retryButton);
        loadingView = view.findViewById(StickerViewIds.loadingView);
        messageText = view.findViewById(StickerViewIds.messageText);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectionListener = null;
        // Nulled after dismiss so executor tasks that copy this.dataSource afterwards skip writing
        // to it.
        if (dataSource != null) {
            dataSource.dismiss();
            dataSource = null;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        MediaLog.logDebug("StickerEditorDialogFragment", "onDismiss");
        super.onDismiss(dialog);
        // Clears the host's sticker state and the bound-key set on each dismissal, including
        // close-button and sticker-selection dismissals.
        stickerConfig.clearStickers();
        loadedStickerKeys.clear();
    }

    @Override
    public void onPause() {
        // Clear the window animation
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = 0;
        }

        super.onPause();
        // Paired with the register call in onResume.
        networkMonitor.unregister(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        networkMonitor.register(getContext());
    }

    @Override
    public void onStart() {
        try {
            // A failure in super.onStart is logged and swallowed so the window setup below still
            // runs.
            super.onStart();
        } catch (Throwable e) {
            MediaLog.logErrorWithThrowable("sysalia sticker",
                    "Start fragment StickerEditorDialogFragment failed.", e);
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Get the window of the dialog and define the various parameters
        Window window = getDialog().getWindow();
        if (window != null) {
            // Full screen width and full height on a transparent background; dimAmount 0 leaves
            // the activity behind undimmed.
            window.setLayout(outMetrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0f;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The requested columns are always three
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // The three columns match adjustItemHeight in StickerAdapter, which sizes each cell from a
        // third of the screen width.
        stickerList.setLayoutManager(layoutManager);
        stickerList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        stickerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle restarts GIF playback after 300 ms and rebinds the panel; dragging stops
                // playback at once; settling after a fling does neither.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startGifStickers();
                    stickerConfig.bindPanel(stickerList, stickerAdapter, loadedStickerKeys);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    stopGifStickers();
                }
            }
        });

        stickerAdapter = new StickerAdapter(getActivity());
        stickerAdapter.setStickerConfig(stickerConfig);
        stickerAdapter.setItemClickListener(
                (position, stickerIcon, width, height) -> {
                    if (selectionListener == null) return;
                    MediaLog.logDebug("StickerEditorDialogFragment",
                            "select sticker in the sticker list");
                    // A GifEntrance tile swaps the grid to defaultIcons and keeps the dialog open;
                    // any other sticker closes it and notifies the listener.
                    if (stickerIcon.stickerType == StickerType.GifEntrance) {
                        stickerAdapter.setStickerIcons(defaultIcons);
                    } else {
                        // dismissAllowingStateLoss only schedules the removal, so onDestroy has
                        // not yet nulled selectionListener when it is read next.
                        dismissAllowingStateLoss();
                        selectionListener.onStickerSelected(stickerIcon,
                                width,
                                height,
                                position);
                    }
                });

        stickerList.setAdapter(stickerAdapter);

        // Read list mode from the arguments
        if (getArguments() != null) {
            // Read before loadStickers below, whose fetch path checks listMode.
            listMode = getArguments().getBoolean("list_mode");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        OverScrollDecoratorHelper.setUpOverScroll(stickerList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // Skipped when no host was injected, the case in which onCreate already dismissed.
        if (stickerConfig != null) {
            loadStickers();
        }
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaLog.logDebug("StickerEditorDialogFragment", "click retry button");
                // Reloads only when the list is empty, then notifies the host of the retry in
                // either case.
                requestStickersIfEmpty();
                stickerConfig.onRetry();
            }
        });
        messageText.setText(ResourceUtils.getString(ServerRegion.loadFailedText));
        retryButton.setText(ResourceUtils.getString(ServerRegion.retryText));
    }

    public final void startGifStickers() {
        MediaLog.logDebug("StickerEditorDialogFragment", "start GifSticker in the StickerList");
        // Playback starts 300 ms after the list goes idle, while stopGifStickers acts immediately.
        TaskExecutor2.getInstance().postDelayed(this::startGifAnimations, 300);
    }

    private void startGifAnimations() {
        // Only attached children are visited, and a GIF view is found only as the first child of
        // an item's root ViewGroup.
        int count = stickerList.getChildCount();
        for (int index = 0; index < count; index++) {
            View child = stickerList.getChildAt(index);
            if (child instanceof ViewGroup) {
                View item = ((ViewGroup) child).getChildAt(0);
                if (item instanceof SSZGifImageView) {
                    SSZGifImageView gifImageView = (SSZGifImageView) item;
                    if (gifImageView.getGifImageDrawable() != null) {
                        gifImageView.getGifImageDrawable().start();
                    }
                }
            }
        }
    }

    public final void stopGifStickers() {
        MediaLog.logDebug("StickerEditorDialogFragment", "stop GifSticker in the StickerList");
        int count = stickerList.getChildCount();
        for (int index = 0; index < count; index++) {
            View child = stickerList.getChildAt(index);
            if (child instanceof ViewGroup) {
                View item = ((ViewGroup) child).getChildAt(0);
                if (item instanceof SSZGifImageView) {
                    SSZGifImageView gifImageView = (SSZGifImageView) item;
                    if (gifImageView.getGifImageDrawable() != null) {
                        gifImageView.getGifImageDrawable().stop();
                    }
                }
            }
        }
    }

    public final void requestStickersIfEmpty() {
        // With a non-empty list there is nothing to fetch, so both retry and reconnect do no
        // reload.
        if (stickerIcons == null || stickerIcons.size() <= 0) {
            stickerConfig.getExecutor().execute(this::reloadStickers);
        }
    }

    private void reloadStickers() {
        // Hides the empty view and shows loading before fetching; both are posted, so they apply
        // on the main thread.
        setEmptyState(false);
        mainHandler.post(this::showLoading);
        StickerRequestModel stickerInfo = stickerConfig.getStickerRequestModel();
        if (stickerInfo != null) {
            List<StickerIcon> stickerIcons = stickerInfo.getStickerIcons();
            this.stickerIcons = stickerIcons;
            StickerPickerController dataSource = this.dataSource;
            if (dataSource != null) {
                dataSource.stickers = stickerIcons;
            }
            // Unlike onStickersLoaded, a successful result in listMode falls to the else branch
            // and shows the empty view.
            if (stickerInfo.getResultCode() == 0
                    && stickerIcons != null
                    && stickerIcons.size() > 0 && !listMode) {
                setEmptyState(false);
                mainHandler.post(this::applyStickersAfterReload);
            } else {
                setEmptyState(true);
                // With NetworkUtils.e() false the no-network toast shows; when it is true, only
                // result code 1 adds the failure toast.
                if (!NetworkUtils.e()) {
                    showNoNetworkToast();
                } else {
                    if (stickerInfo.getResultCode() == 1) {
                        showLoadFailedToast();
                    }
                }
            }
        } else {
            // A null model shows the empty view with no toast.
            setEmptyState(true);
        }
        // 主线程隐藏loading
        mainHandler.post(this::hideLoadingAfterReload);
    }

    private void applyStickersAfterReload() {
        stickerAdapter.setStickerIcons(stickerIcons);
    }

    private void hideLoadingAfterReload() {
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }


    public final void setEmptyState(final boolean empty) {
        // Posted so executor threads can call it; the list and the empty view are always shown
        // opposite each other.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stickerList.setVisibility(empty ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });
    }


    private void onNetworkStateChanged(final boolean isConnected) {
        MediaLog.logDebug("StickerEditorDialogFragment", "network isConnected = " + isConnected);
        // With stickers already present, the list is reshown and rebound whether connectivity was
        // gained or lost.
        if (stickerIcons != null && stickerIcons.size() > 0) {
            setEmptyState(false);
            mainHandler.post(this::applyStickersAfterNetwork);
            return;
        }
        // Example: with no stickers, a disconnect shows the empty view, while a reconnect hides it
        // and starts a reload.
        setEmptyState(!isConnected);
        if (isConnected) {
            requestStickersIfEmpty();
            updateContentVisibility();
        }
    }

    private void applyStickersAfterNetwork() {
        stickerAdapter.setStickerIcons(stickerIcons);
    }

    public final void showLoadFailedToast() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // getContext is null if the fragment detached before the post ran, and then no
                // toast is shown.
                Context context = getContext();
                if (context != null)
                    Toast.makeText(context,
                            ResourceUtils.getString(ServerRegion.loadFailedText),
                            Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void showNoNetworkToast() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context != null)
                    Toast.makeText(context,
                            ResourceUtils.getString(ServerRegion.noNetworkText),
                            Toast.LENGTH_SHORT).show();
            }
        });
    }
}
