/*
 * Process-wide singleton that turns the app's process lifecycle into foreground and background
 * calls on registered listeners. init must run first: it creates the listener list and posts
 * observer registration to the main thread, where the lifecycle registry requires it. Lifecycle
 * ON_RESUME becomes onForeground and ON_PAUSE becomes onBackground, each delivered to listeners in
 * the order they were added.
 */
package com.dalveren.sz.sysalia;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import androidx.arch.core.executor.ArchTaskExecutor;

public class SysaLiaProcessLifecycleObserver implements LifecycleObserver {
    public List<LifecycleListener> listeners;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onBackground() {
        // Listeners is null until init runs, so events arriving before then reach no one.
        if (listeners != null && !listeners.isEmpty()) {
            for (LifecycleListener listener: listeners) {
                listener.onBackground();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onForeground() {
        if (listeners != null && !listeners.isEmpty()) {
            for (LifecycleListener listener: listeners) {
                listener.onForeground();
            }
        }
    }

    public void init() {
        // Calling init again replaces the list, dropping any listeners added earlier.
        listeners = new ArrayList<>();
        // Registration is posted, not done inline, so lifecycle events only start after the main
        // thread runs this task.
        ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                ProcessLifecycleOwner.get().getLifecycle().addObserver(SysaLiaProcessLifecycleObserver.this);
            }
        });
    }

    public void addListener(LifecycleListener listener) {
        // Before init this silently drops the listener; duplicates by equals are ignored.
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface LifecycleListener {

        void onForeground();
        void onBackground();
    }

    public static SysaLiaProcessLifecycleObserver getInstance() {
        return SysaLiaProcessLifecycleObserver.SingletonHolder.getInstance();
    }

    public static class SingletonHolder {

        /**
         * Created when SingletonHolder is first loaded, which class loading makes happen once.
         */
        public static final SysaLiaProcessLifecycleObserver instance = new SysaLiaProcessLifecycleObserver();

        public static SysaLiaProcessLifecycleObserver getInstance() {
            return instance;
        }

    }
}
