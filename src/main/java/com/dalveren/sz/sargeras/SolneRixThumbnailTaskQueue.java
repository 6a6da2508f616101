/*
 * Runs thumbnail tasks one after another on a dedicated HandlerThread. enqueue adds a task and,
 * when the running flag is clear, creates the thread and handler and posts this runnable. run then
 * polls every 5 ms on that handler. When there is no current task or it has stopped running, run
 * releases it, takes the next task from the queue and posts it on the same handler. When the queue
 * is empty, run tears the thread down. cancelAllTasks only empties the queue and sets a status
 * that the next poll acts on.
 */
package com.dalveren.sz.sargeras;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public final class SolneRixThumbnailTaskQueue implements Runnable {
    private static final String TAG = "SolneRixThumbnailTaskQueue";
    /**
     * Static, so one flag is shared by every instance of this class: while any instance has a live
     * handler, enqueue on another instance will not start that instance's handler.
     */
    private static final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final SolneRixSerialQueue<SolneRixThumbnailTaskBase> queue;
    private HandlerThread thread;
    private Handler handler;
    private SolneRixThumbnailTaskBase current_task;
    /**
     * Values used here are 2 while tasks are being dispatched, 3 once the queue ran dry and -1
     * after cancelAllTasks. A new queue starts at 0.
     */
    private int status;

    public SolneRixThumbnailTaskQueue() {
        thread = null;
        handler = null;
        queue = new SolneRixSerialQueue<>();
    }

    /**
     * Removes every pending post, including the next poll, and quits the looper so the
     * HandlerThread can end. It drops both references so generateHandler builds fresh ones, and it
     * clears the flag so the next enqueue restarts the loop.
     */
    private void destroyHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
        if (thread != null) {
            thread = null;
        }
        isRunning.set(false);
    }

    /**
     * Creates the thread and handler lazily. The running flag is set only when a new handler is
     * built.
     */
    private Handler generateHandler() {
        if (thread == null) {
            thread = new HandlerThread("com.sspe.thumbnail.generator.queue");
            thread.start();
        }
        if (handler == null) {
            handler = new Handler(thread.getLooper());
            isRunning.set(true);
        }
        return handler;
    }

    /**
     * Pending tasks are dropped at once. The task that is already running is cancelled later, by
     * the next poll in run when it sees status -1.
     */
    public void cancelAllTasks() {
        synchronized (this) {
            queue.clearAll();
            status = -1;
        }
    }

    /**
     * The lock is shared with the final empty-queue check in run, so a task added here is either
     * found by that check or, once the handler is destroyed and the flag cleared, starts a new
     * handler.
     */
    public void enqueue(SolneRixThumbnailTaskBase task) {
        synchronized (this) {
            queue.enqueue(new SolneRixLinkedNode<>(task));
            if (!isRunning.get()) {
                status = 2;
                generateHandler();
                handler.post(this);
            }
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void run() {
        try {
            // Cancel path: stops the current task, then resumes with any task enqueued after the
            // cancel (status goes back to 2). If there is none, it tears the handler down.
            if (status == -1) {
                SolneRixLogger.i(TAG, "All Thumbnail tasks in queue cancelled");
                if (current_task != null) {
                    current_task.cancelTask();
                    current_task = null;
                }
                synchronized (this) {
                    SolneRixLinkedNode<SolneRixThumbnailTaskBase> next_node = queue.dequeue();
                    if (next_node != null && next_node.getItem() != null) {
                        status = 2;
                        current_task = next_node.getItem();
                        handler.post(current_task);
                        handler.postDelayed(this, 5L);
                        return;
                    }
                    destroyHandler();
                }
                return;
            }
            // The previous task has finished, so its native resources are released before the next
            // one is taken.
            if (current_task == null || !current_task.getIsRunning()) {
                if (current_task != null) {
                    current_task.nativeRelease();
                }

                // Timed dequeue; it can throw InterruptedException, which the catch below handles.
                SolneRixLinkedNode<SolneRixThumbnailTaskBase> node = queue.dequeue(1000);
                SolneRixThumbnailTaskBase task = null;
                if (node != null) {
                    task = node.getItem();
                }
                if (task == null) {
                    synchronized (this) {
                        // A second, non-blocking dequeue under the same lock as enqueue. A task
                        // added after the timed dequeue came back empty is picked up here rather
                        // than left stranded, because enqueue does not post this runnable while
                        // the running flag is still set.
                        SolneRixLinkedNode<SolneRixThumbnailTaskBase> prevent_break_node = queue.dequeue();
                        if (prevent_break_node != null) {
                            task = prevent_break_node.getItem();
                        }
                        if (task == null) {
                            status = 3;
                            SolneRixLogger.i(TAG, "All Thumbnail tasks in queue finished");
                            destroyHandler();
                            return;
                        }
                    }
                }

                current_task = task;
                // The task is posted to the same handler as this poll, so both run on the one
                // queue thread.
                handler.post(task);
            }
            handler.postDelayed(this, 5L);
        } catch (InterruptedException e) {
            SolneRixLogger.e(TAG, "Event" + thread.getName() + "was interrupted" + e.getLocalizedMessage());
        }
    }

    /**
     * Only the pending queue is affected. current_task is not touched, so a task already running
     * keeps going.
     */
    public void cancelGenerator(Object owner) {
        queue.deleteTargetItem(owner);
    }
}
