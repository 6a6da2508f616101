package policy;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import app.livechat2.ChatBotView;

/** Where the live-chat bubble may sit on the page in front. */
public final class ShowPolicy {

    private ShowPolicy() {}

    /**
     * True when the page in front shows the status bar (the bubble then keeps below it); false
     * for a full-screen page. With no page in front, the status bar is taken as shown.
     */
    public static boolean canShow(Context context) {
        Activity activity = ChatBotView.findResumedActivity();
        if (activity == null || activity.getWindow() == null) {
            return true;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }
}
