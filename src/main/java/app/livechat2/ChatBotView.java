/*
 * Floating chat bubble view that implements FloatView by delegating to whichever FloatStrategy
 * switchStrategy() selected last. Until a strategy is chosen, show, hide and position calls only
 * record state. The last position is kept in viewX/viewY so it can be applied again when the
 * bubble attaches to an activity. The current activity is held weakly; ChatBotManager sets it on
 * resume and clears it on pause. Failures while attaching, removing or moving are logged and
 * swallowed.
 */
package app.livechat2;

import android.app.Activity;
import android.util.Log;

import com.dalveren.livechat.chatcore.view.ProxyActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

import app.livechat3.ChatBubbleEvents;

import floatview.FloatViewHost;

import floatstrategy.CompactFloatStrategy;
import floatstrategy.DefaultFloatStrategy;
import floatstrategy.FloatStrategy;
import floatstrategy.FloatView;

public class ChatBotView implements FloatView {
    public FloatViewHost floatView;
    public WeakReference<Activity> activityRef;
    /**
     * Tracks the last successful show, hide or attach; it is not read back from the strategy.
     */
    public boolean visible = false;
    public int viewX = 0;
    public int viewY = 0;
    public DefaultFloatStrategy defaultStrategy;
    public CompactFloatStrategy compactStrategy;
    /**
     * Current strategy, either defaultStrategy or compactStrategy; null until switchStrategy()
     * runs.
     */
    public FloatStrategy strategy;

    public FloatViewHost getFloatView() {
        return floatView;
    }

    public void setFloatView(FloatViewHost floatView) {
        this.floatView = floatView;
    }

    /**
     * With a strategy and a stored activity, it attaches there and applies the saved position.
     * With an activity but no strategy, it returns without attaching. It looks up a resumed
     * activity by reflection only when no activity is stored, and it skips one that is finishing
     * or destroyed.
     */
    public void addView() {
        try {
            if (strategy != null && activityRef != null) {
                strategy.attach(activityRef.get());
                strategy.updatePosition(viewX, viewY);
                visible = true;
                return;
            }
            if (activityRef != null) {
                return;
            }
            Activity activity = findResumedActivity();
            if (activity != null && isActivityUnavailable(activity) == false) {
                strategy.attach(activity);
                strategy.updatePosition(viewX, viewY);
                visible = true;
            }
        } catch (Throwable ex) {
            // Any failure leaves visible unchanged and is only logged.
            Log.e("chatbot_ViewImpl", "chatbot addView");
        }
    }

    /**
     * Returns the first activity that is not paused, read through the private fields of ActivityThread.
     */
    public static Activity findResumedActivity() {
        try {
            // Reads internal framework fields by reflection. The result is the first record in
            // mActivities, in that map's iteration order, whose paused flag is false. Any
            // reflection failure prints the trace and falls through to null.
            Class atClz = Class.forName("android.app.ActivityThread");
            Object currentAT = atClz.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = atClz.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(currentAT);
            for (Object objRecord : activities.values()) {
                Class acClz = objRecord.getClass();
                Field pausedFiled = acClz.getDeclaredField("paused");
                pausedFiled.setAccessible(true);
                boolean pasued = pausedFiled.getBoolean(objRecord);
                if (pasued == false) {
                    Field object = acClz.getDeclaredField("activity");
                    object.setAccessible(true);
                    return (Activity) object.get(objRecord);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True for null, finishing or destroyed activities, meaning the bubble must not attach to
     * them.
     */
    public final boolean isActivityUnavailable(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        if (activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * Checks the stored activity first, then the one found by reflection; any error counts as not
     * shown.
     */
    public boolean isProxyActivityShown() {
        try {
            if (this.activityRef != null && this.activityRef.get() != null
                    && this.activityRef.get() instanceof ProxyActivity) {
                return true;
            }
            if (findResumedActivity() instanceof ProxyActivity) {
                return true;
            }
        } catch (Throwable ignore) {}
        return false;
    }

    @Override
    public void hideView() {
        if (this.strategy != null) {
            // Emits the bubble-shown event before hiding, and only when a strategy exists.
            ChatBubbleEvents.sendBubbleShown();
            this.strategy.hideView();
            visible = false;
        }
    }

    @Override
    public void removeView() {
        try {
            if (this.strategy != null) {
                strategy.removeView();
                visible = false;
            }
        } catch (Throwable ex) {
            Log.e("chatbot_ViewImpl", "chatbot removeView");
        }
    }

    @Override
    public void showView() {
        // Only acts when the strategy reports it is not already shown, so repeated calls neither
        // reshow nor relog.
        if (this.strategy != null && !strategy.isShown()) {
            this.strategy.showView();
            visible = true;
            Log.d("chatbot_ViewImpl", "showView backForeground " + "mFloatViewStrategy");
        }
    }

    @Override
    public void updatePosition(int x, int y) {
        try {
            // The position is saved even without a strategy, so a later addView() places the
            // bubble where it was last moved.
            viewX = x;
            viewY = y;
            if (strategy != null) {
                strategy.updatePosition(x, y);
            }
        } catch (Throwable e) {
            Log.e("chatbot_ViewImpl", "chatbot updatePosition");
        }
    }

    @Override
    public void updateX(int x) {
        try {
            viewX = x;
            if (strategy != null) {
                strategy.updateX(x);
            }
        } catch (Throwable e) {
            Log.e("chatbot_ViewImpl", "chatbot updatePosition x");
        }
    }

    /**
     * Nulling the field, not just clearing the reference, makes addView() treat the view as having
     * no activity.
     */
    public void clearActivity() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    public void setActivity(Activity activity) {
        // Any earlier reference is cleared before the new one is stored.
        clearActivity();
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Without a float host it does nothing. Each strategy is created and initialised with the host
     * once, then reused on later switches. The header mode also turns on status-bar height and
     * resets translation to 0,0; compact mode turns status-bar height off.
     */
    public void switchStrategy(boolean showHeader) {
        if (floatView == null) {
            return;
        }
        if (showHeader) {
            if (defaultStrategy == null) {
                defaultStrategy = new DefaultFloatStrategy(floatView.getContext());
                defaultStrategy.init(floatView);
            }
            floatView.setUseStatusBarHeight(true);
            floatView.setTranslationX(0);
            floatView.setTranslationY(0);
            strategy = defaultStrategy;
        } else {
            if (compactStrategy == null) {
                compactStrategy = new CompactFloatStrategy();
                compactStrategy.init(floatView);
            }
            floatView.setUseStatusBarHeight(false);
            strategy = compactStrategy;
        }
    }
}
