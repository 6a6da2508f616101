/*
 * React activity that, when it receives a new intent, launches that intent afresh and finishes
 * itself. The flag set before finishing makes onPause suppress the exit transition.
 */
package app.react3;

import android.content.Intent;

import com.dalveren.android.react.impl.activity.BusinessReactActivity;

public class ReactExitlessActivity extends BusinessReactActivity {
    private final String tag = getClass().getSimpleName();
    private boolean notShowExitAnim;

    /**
     * Clears the clear-top, clear-task, new-task, single-top and reorder-to-front flags on the
     * same Intent object, so the relaunch is not routed back to this instance or its task. A null
     * intent passes through unchanged.
     */
    private final Intent clearFlags(Intent intent) {
        if (intent != null) {
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        return intent;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        clearFlags(intent);
        startActivity(intent);
        // Set before finish so that the following onPause knows to skip the exit animation.
        notShowExitAnim = true;
        finish();
    }

    @Override
    public void onPause() {
        // overridePendingTransition(0, 0) turns off the transition animation for the finish that
        // is under way.
        if (notShowExitAnim) overridePendingTransition(0, 0);
        super.onPause();
    }
}
