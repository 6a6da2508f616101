/*
 * Keeps a process-wide, ordered record of Activity instances in a single shared instance reached
 * through getInstance. Callers push an Activity when it should be tracked and pop it when it goes
 * away. Queries read the newest entry or the one just below it. clearStack sets the stack to null,
 * so every method checks for null; the next push creates a new empty stack.
 */
package app.ids;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log3.MediaLog;

import java.util.Stack;

public class ActivityStack {
    /**
     * Public and mutable: outside code can replace or change this directly, and after clearStack
     * it is null.
     */
    public Stack<Activity> activityStack = new Stack<>();

    public static ActivityStack getInstance() {
        return InstanceHolder.get();
    }

    public Activity getTopActivity() {
        if (activityStack == null || activityStack.size() <= 0) {
            return null;
        }
        // lastElement is the most recently pushed Activity.
        return activityStack.lastElement();
    }

    @Nullable
    public Activity getPreviousActivity() {
        if (activityStack == null || activityStack.isEmpty() || activityStack.size() < 2) {
            return null;
        }
        // For a stack of size 3 this reads index 1, the entry just below the top. Sizes 0 and 1
        // return null.
        return activityStack.elementAt(activityStack.size() - 2);
    }

    public void popActivity(@Nullable Activity activity) {
        if (activity == null || activityStack == null) {
            return;
        }
        MediaLog.logDebug(TAG, "popActivity: pop activity = " + activity.getClass().getSimpleName());
        // Removes the first equal entry anywhere in the stack, not only the top one. An Activity
        // that is not present leaves the stack unchanged.
        activityStack.remove(activity);
        MediaLog.logDebug(TAG, "popActivity: cur stack size = " + activityStack.size());
    }

    public void pushActivity(@NonNull Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        MediaLog.logDebug(TAG, "pushActivity: activity = " + activity.getClass().getSimpleName());
        // Duplicates are not checked, so pushing the same Activity twice records it twice.
        activityStack.add(activity);
    }

    public void clearStack() {
        if (activityStack != null) {
            activityStack.clear();
            activityStack = null;
        }
    }

    /**
     * The instance is created when the holder class is first used, through class initialization.
     */
    public static final class InstanceHolder {
        public static final ActivityStack INSTANCE = new ActivityStack();

        public static ActivityStack get() {
            return INSTANCE;
        }
    }

    public static final String TAG = "k";
}
