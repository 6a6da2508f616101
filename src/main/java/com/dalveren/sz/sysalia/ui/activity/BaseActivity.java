/*
 * Base FragmentActivity that wires every page into shared app services. onCreate pushes the
 * activity onto ActivityStack, takes a lifecycle listener and result handler from
 * AppRuntimeConfig, and registers with EventBus; the start, resume, pause, stop and destroy
 * callbacks forward to that listener, and finish pops the stack. setContentView wraps each page
 * layout in a common base layout. Page time recording starts in onStart and is uploaded when the
 * page pauses while finishing, and a CloseJobEvent naming this page finishes it.
 */
package com.dalveren.sz.sysalia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;

import runtime.AppRuntimeConfig;

import app.ids.ActivityStack;
import app.ids.ColorRes2;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import events.CloseJobEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import executor.TaskExecutor2;

import handler.PageHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.lifecycle5.ActivityLifecycleListener;

import app.log3.MediaLog;

import mainthread.MainThreadExecutor;

import navigation.callback.NavigationListener;

import org.greenrobot.eventbus.ThreadMode;

import app.permission.PermissionHelper;

import result.ResultHandler;

import app.image3.SafeRunnable2;

import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTimeRecorder;

/**
 * 具有通用周期管理的 Activity 基类。
 */

public abstract class BaseActivity extends FragmentActivity implements NavigationListener {
    /**
     * Keyed by handler class name plus handler key, so a later handler with the same pair replaces
     * the earlier one.
     */
    public final Map<String, PageHandler> handlerMap = new HashMap();
    /**
     * 音频管理器
     */
    public AudioManager audioManager;
    public ActivityLifecycleListener lifecycleListener;
    public ResultHandler resultHandler;
    public FrameLayout notchContainer;
    public FrameLayout contentContainer;

    /**
     * Set from the return value of onExitRequested, so the exit hook runs again at the next exit
     * point only while it returns false.
     */
    public boolean exitHandled;
    public Context hostActivity;
    public String preSubPageName = "";

    /**
     * Finishes only when the job count from SSZMediaManager is zero or less and the activity is
     * not already finishing; the return value tells the caller whether finish was called here.
     */
    public boolean finishIfNoJobs() {
        if (SSZMediaManager.getInstance().getMediaJobCount() <= 0 && !this.isFinishing()) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * 适配刘海屏和挖孔屏
     */
    public final void initViews2() {
        // Both lookups need the base layout already on the window, which is why the setContentView
        // overrides call this right after super.setContentView.
        notchContainer = findViewById(ViewIds.notchContainer);
        notchContainer.setTag("notch_container");

        contentContainer = findViewById(ViewIds.contentContainer);
    }

    /**
     * Returns true by default, which marks the exit as handled after the first call; passive is
     * true when called from onPause while finishing and false when called from onDestroy.
     */
    public boolean onExitRequested(boolean passive) {
        return true;
    }

    public abstract String getPageName();

    public String getPageExtra() {
        return null;
    }

    public abstract boolean isResumeRefreshNeeded();

    public void onResumeRefresh() {
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 16057 goes only to PermissionHelper, so neither super nor resultHandler
        // sees it; any other code reaches resultHandler, which is set in onCreate.
        if (requestCode == 16057) {
            PermissionHelper.recheckPendingRequest();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            resultHandler.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the stack already holds this activity during the
        // framework's creation steps; finish removes it.
        ActivityStack.getInstance().pushActivity(this);
        if (getIntent().hasExtra("pre_sub_page_name")) {
            preSubPageName = getIntent().getStringExtra("pre_sub_page_name");
            MediaLog.logDebug("BaseActivity", " BaseActivity onCreate routeSubPageName = " + preSubPageName);
        }
        audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        getWindow().setNavigationBarColor(getResources().getColor(ColorRes2.navigationBarColor));
        super.onCreate(savedInstanceState);
        // Both are fetched after super.onCreate, and the later lifecycle callbacks and
        // onActivityResult call them directly, so AppRuntimeConfig must provide both before any
        // page starts.
        lifecycleListener = AppRuntimeConfig.getInstance().getLifecycleListener();
        resultHandler = AppRuntimeConfig.getInstance().getResultHandler();
        lifecycleListener.onActivityCreated(this);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            MediaLog.logErrorWithThrowable("BaseActivity", "setRequestedOrientation error", e);
        }
        hostActivity = this;
        // getHandlers returns null by default, and registerHandlers ignores null.
        registerHandlers(getHandlers());
        // EventBus rejects a class that has no @Subscribe methods; OnMediaActivityFinishMsg below
        // gives every subclass one. onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    public List<PageHandler> getHandlers() {
        return null;
    }

    public void registerHandler(String uniqueId, PageHandler handler) {
        handlerMap.put(uniqueId, handler);
    }

    public void registerHandlers(List<PageHandler> handlers) {
        if (handlers == null)
            return;
        if (!handlers.isEmpty()) {
            for (PageHandler handler : handlers) {
                if (handler != null) {
                    // For example, a handler of class a.B whose key is 1 is stored as a.B1; null
                    // entries are skipped.
                    registerHandler(handler.getClass().getName() + handler.getKey(), handler);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Does nothing further if onPause already handled the exit while finishing; it covers
        // destruction that did not pass through that path.
        exitIfRequested(false);
        super.onDestroy();
        lifecycleListener.onActivityDestroyed(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When shouldInterceptBack returns true, the back key is consumed and the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && shouldInterceptBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleListener.onActivityPaused(this);
        // Page time is stopped and uploaded only when the page is finishing; a plain pause keeps
        // recording.
        if (this.isFinishing()) {
            MediaTimeRecorder.getInstance().stopAndUploadPageTime(getPageName());
            exitIfRequested(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for request code 16056 go only to PermissionHelper.
        if (requestCode == 16056) {
            PermissionHelper.dispatchPermissionResult(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleListener.onActivityResumed(this);
        if (isResumeRefreshNeeded()) {
            onResumeRefresh();
        }
        // Requests transient focus only when music is already playing, and passes no focus
        // listener.
        requestAudioFocusIfActive();
    }

    @Override
    public void onNavigationResult(int requestCode, String uri, com.google.gson.JsonObject result) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleListener.onActivityStarted(this);
        String pageName = getPageName();
        // Pages with an empty name are not timed; the previous-page tag uses preSubPageName, which
        // was read in onCreate.
        if (!TextUtils.isEmpty(pageName)) {
            reportPageEnter(pageName);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleListener.onActivityStopped(this);
        // Pending image loads tied to this activity are cleared only when it is finishing.
        if (isFinishing())
            SSZMediaImageLoader.clearImageRequests(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Both overloads put the base layout on the window first and then place the page content
        // inside contentContainer, so a page layout is never the window's root view.
        super.setContentView(ResourceIds.baseActivityLayout);
        initViews2();
        inflateContent(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(ResourceIds.baseActivityLayout);
        initViews2();
        attachContentView(view);
    }

    public final void inflateContent(int layoutResID) {
        // With attachToRoot set to true, the inflated views are added to contentContainer
        // directly.
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
    }

    public final void attachContentView(View contentView) {
        contentContainer.addView(contentView);
    }

    public final void requestAudioFocusIfActive() {
        if (audioManager != null && audioManager.isMusicActive()) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public final void runInBackground(@NonNull Runnable runnable) {
        // Wraps the runnable in SafeRunnable2 inside a Callable that returns null.
        TaskExecutor2.f(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                new SafeRunnable2(runnable).run();
                return null;
            }
        });
    }

    public final void runOnMainThread(@NonNull Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from another
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainThreadExecutor.getInstance().post(new SafeRunnable2(runnable));
        }
    }

    public void setFullscreenWindow() {
        // The framework accepts a window feature request only before content is added, so this
        // must be called before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void reportPageEnter(@NonNull String pageName) {
        MediaTimeRecorder.getInstance().startRecordPageTime(pageName, getPageExtra(), MediaPageHelper.getPrePageTag(pageName, preSubPageName));
    }

    @Override
    public void finish() {
        // Removes this activity from the stack before the framework's finish runs.
        ActivityStack.getInstance().popActivity(this);
        super.finish();
    }

    public final void exitIfRequested(boolean passive) {
        if (!exitHandled) {
            exitHandled = onExitRequested(passive);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void OnMediaActivityFinishMsg(CloseJobEvent event) {
        // Delivered on the main thread to every registered page. A null event or an empty page
        // name is ignored, and each page whose getPageName equals the event's page name finishes.
        if (event != null && !TextUtils.isEmpty(event.pageName)) {
            if (event.pageName.equals(getPageName())) {
                finish();
            }
        }
    }
}
