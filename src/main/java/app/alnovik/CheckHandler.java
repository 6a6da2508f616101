/*
 * Links resource checkers into a chain: each handler owns one resource type, and dispatch walks
 * the next links until a handler whose type matches the action's runs its check. Subclasses use
 * runAsync for background work and runOnMainThread to come back, so results can be delivered on
 * the main looper.
 */
package app.alnovik;

import android.os.Looper;

import androidx.annotation.NonNull;

import app.image3.SafeRunnable2;
import app.media.file.MediaWriteAction;

import java.util.concurrent.Callable;

import mainthread.TaskExecutor2;

public abstract class CheckHandler {
    public final int type;
    public CheckHandler next;

    public CheckHandler(int resType) {
        type = resType;
    }

    public void setNext(CheckHandler next) {
        this.next = next;
    }

    // handled here when the resource type matches, otherwise passed down the chain
    public void dispatch(MediaWriteAction action) {
        // Requires next to be set whenever the type doesn't match, since the action is passed on
        // without a null check.
        if (action.getResType() == type) {
            check(action);
        } else {
            next.dispatch(action);
        }
    }

    public abstract void check(MediaWriteAction action);

    public void runOnMainThread(@NonNull Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            TaskExecutor2.getInstance().post(new SafeRunnable2(runnable));
        }
    }

    public void runAsync(@NonNull final Runnable task) {
        background.TaskExecutor2.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                new SafeRunnable2(task).run();
                return null;
            }
        });
    }
}
