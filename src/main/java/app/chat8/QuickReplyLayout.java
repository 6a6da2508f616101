/*
 * Abstract LinearLayout that tracks whether its quick-reply panel is shown and holds a listener
 * for chosen quick messages. show and hide change the visibility of the parent view, not of this
 * layout, and keep the showQuickReply flag in step with it. Subclasses that override them must
 * call through, as @CallSuper marks.
 */
package app.chat8;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import org.jetbrains.annotations.NotNull;

public abstract class QuickReplyLayout extends LinearLayout {
    public boolean showQuickReply;
    public QuickReplyListener clickListener;

    public QuickReplyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public final boolean isQuickReplyHidden() {
        return !showQuickReply;
    }

    public final boolean isQuickReplyShown() {
        return showQuickReply;
    }

    public interface QuickReplyListener {
        void onQuickReplySelected(@NotNull String quickMessage);
    }

    @CallSuper
    public void hide() {
        // When the parent is not a View, for example when getParent returns null before
        // attachment, only the flag changes.
        ViewParent parent = getParent();
        View quickReplyView = null;
        if (parent instanceof View) {
            quickReplyView = (View) parent;
        }

        if (quickReplyView != null) {
            quickReplyView.setVisibility(GONE);
        }
        showQuickReply = false;
    }

    @CallSuper
    public void show() {
        ViewParent parent = getParent();
        View quickReplyView = null;
        if (parent instanceof View) {
            quickReplyView = (View) parent;
        }

        if (quickReplyView != null) {
            quickReplyView.setVisibility(VISIBLE);
        }
        showQuickReply = true;
    }

    public final QuickReplyListener getClickListener() {
        return clickListener;
    }

    public final void setClickListener(QuickReplyListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Sets the flag alone and leaves the parent's visibility as it is, so flag and visibility can
     * disagree until show or hide runs.
     */
    public final void setShowQuickReply(boolean showQuickReply) {
        this.showQuickReply = showQuickReply;
    }
}
