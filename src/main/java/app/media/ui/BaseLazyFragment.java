/*
 * Defers a subclass's load work until the fragment is both resumed and visible to the user, then
 * blocks repeat loads for 500 ms. onResume and setUserVisibleHint both go through scheduleLoad,
 * which checks loadScheduled, userVisible and isResumed; when all pass it calls onLazyLoad, sets
 * loadScheduled and posts message 123, which VisibilityHandler turns back into loadScheduled =
 * false. tryExit runs the shouldExit hook from onPause when the activity is finishing and from
 * onDestroy, and stops calling it once it returns true. The run and post helpers wrap each
 * runnable in SafeRunnable2 before running it inline, on the main thread or through TaskExecutor2.
 */
package app.media.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.image3.SafeRunnable2;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import executor.MainThreadExecutor;

import task.TaskExecutor2;

import java.lang.ref.WeakReference;

public abstract class BaseLazyFragment extends Fragment {
    public boolean pendingLoad = true;
    public boolean loadScheduled = false;
    public boolean userVisible;
    public VisibilityHandler handler;
    public String preSubPage = "";

    public Tracker tracker;

    public final void readArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("pre_sub_page_name")) {
            preSubPage = args.getString("pre_sub_page_name");
        }
    }

    public void onLazyLoad() {

    }

    public final void scheduleLoad() {
        // All three must hold: no load inside its 500 ms window, the user hint says visible, and
        // the fragment is resumed. Whichever of onResume or setUserVisibleHint arrives second is
        // the one that triggers the load.
        if (loadScheduled || !userVisible || !isResumed()) {
            return;
        }
        // onCreate normally creates the handler; this recreates it if the field is null.
        if (handler == null) {
            handler = new VisibilityHandler(this);
        }
        onLazyLoad();
        pendingLoad = false;
        loadScheduled = true;
        // VisibilityHandler clears loadScheduled when message 123 arrives, so visibility changes
        // within the next 500 ms do not load again.
        handler.sendEmptyMessageDelayed(123, 500);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        handler = new VisibilityHandler(this);
        tracker = MediaTracker.getTrackingClient();
    }

    @Override
    public void onDestroy() {
        // If onPause already ran the exit hook successfully, this call returns at once.
        tryExit(false);
        super.onDestroy();
        // Drops a still-queued message 123 so nothing fires after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        // The exit hook runs early, with force true, only when the hosting activity is finishing.
        if (activity != null && activity.isFinishing()) {
            tryExit(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        scheduleLoad();
    }


    public boolean exitHandled;

    public final void tryExit(boolean force) {
        if (exitHandled) {
            return;
        }
        // exitHandled becomes true only when shouldExit returns true, so a false result lets the
        // next call try again.
        exitHandled = shouldExit(force);
    }

    public boolean shouldExit(boolean force) {
        // With this default the first tryExit call settles exitHandled for good.
        return true;
    }

    public final void runOnMain(@NonNull Runnable runnable) {
        // On the main thread the runnable runs synchronously; from any other thread it is posted
        // and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainThreadExecutor.getInstance().post(new SafeRunnable2(runnable));
        }
    }

    public static Object runTask(Runnable runnable) throws Exception {
        // Always returns null, which gives the lambda in runAsync an Object result for the task.
        new SafeRunnable2(runnable).run();
        return null;
    }

    public final void postTask(@NonNull Runnable runnable, int delayMS) {
        MainThreadExecutor.getInstance().postDelayed(new SafeRunnable2(runnable), delayMS);
    }

    public final bolts.Task<Object> runAsync(@NonNull Runnable runnable) {
        return TaskExecutor2.call(() -> runTask(runnable));
    }

    public static boolean setScheduled(BaseLazyFragment fragment, boolean scheduled) {
        fragment.loadScheduled = scheduled;
        return scheduled;
    }

    public static class VisibilityHandler extends Handler {
        /**
         * A weak reference lets a queued message outlive the fragment without keeping it in
         * memory.
         */
        public WeakReference<BaseLazyFragment> fragmentRef;

        public VisibilityHandler(BaseLazyFragment fragment) {
            fragmentRef = new WeakReference<BaseLazyFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Lets the next visibility change schedule a load again once the delay has passed.
            if (msg.what == 123) {
                // The fragment may already have been collected while the message waited.
                if (fragmentRef.get() == null) {
                    return;
                }
                setScheduled(fragmentRef.get(), false);
            }
        }
    }
}
