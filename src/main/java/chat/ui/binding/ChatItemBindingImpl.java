/*
 * Data binding for a chat item row. It takes seven views from the inflated layout, records which
 * inputs changed in mDirtyFlags, and applies them in executeBindings. Item changes set the author,
 * the app name in parentheses, the delta time and the item's text. Style changes set the container
 * background, the top padding and the visibility of tvButton.
 */
package chat.ui.binding;

import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import chatitem.BR;
import chatitem.ChatItem;
import chatitem.ItemStyles;

public class ChatItemBindingImpl extends ChatItemBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Bit 0x1 marks the item, 0x2 the style and 0x4 everything. Starting at -1 sets every bit
     * until the constructor's invalidateAll runs.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final FrameLayout flRoot;
    @NonNull
    public final TextView authorText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout tvButton;
    @NonNull
    public final TextView tvText;

    public ChatItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects seven views. The next constructor expects index 0 to be the root
        // FrameLayout, 1 the container, and 2 to 6 the author, time and title texts, the button
        // layout and tvText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public ChatItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            );
        this.container.setTag(null);
        this.flRoot = (FrameLayout) bindings[0];
        this.flRoot.setTag(null);
        this.authorText = (TextView) bindings[2];
        this.authorText.setTag(null);
        this.timeText = (TextView) bindings[3];
        this.timeText.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        this.tvButton = (LinearLayout) bindings[5];
        this.tvButton.setTag(null);
        this.tvText = (TextView) bindings[6];
        this.tvText.setTag(null);
        setRootTag(root);
        // Clearing the tags and then calling invalidateAll makes the first executeBindings apply
        // both item and style.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags rather than ORing them; 0x4 alone matches both the 0x5
                // and 0x6 masks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns false for ids other than item and style, so the caller knows the variable
            // was not handled.
            if (BR.item == variableId) {
                setItem((ChatItem) variable);
            }
            else if (BR.style == variableId) {
                setStyle((ItemStyles.Style) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable ChatItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Only the item bit is set, so the next pass reapplies the item texts and leaves the
            // style-bound views alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setStyle(@Nullable ItemStyles.Style Style) {
        this.mStyle = Style;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.style);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared under the lock, so a setter called during this pass marks
        // a new pending rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatItem item = mItem;
        ItemStyles.Style style = mStyle;
        ColorDrawable containerBackground = null;
        String itemText;
        String author;
        String deltaTime;
        String appNameInParentheses;

        // 0x5 is the item bit or the full-refresh bit. A null item leaves every text null, and a
        // null appName gives the literal text (null) through string concatenation.
        if ((dirtyFlags & 0x5L) != 0) {
            String appName;
            if (item != null) {
                appName = item.appName;
                itemText = item.toString();
                author = item.author;
                deltaTime = item.deltaTime;
            } else {
                deltaTime = null;
                appName = null;
                itemText = null;
                author = null;
            }
            appNameInParentheses = "(" + appName + ")";
        } else {
            deltaTime = null;
            appNameInParentheses = null;
            itemText = null;
            author = null;
        }
        // 0x6 is the style bit or the full-refresh bit. A null style means background color 0, no
        // top padding and tvButton gone.
        long styleDirtyFlags = dirtyFlags & 0x6L;
        int paddingTop;
        int readVisibility;
        if (styleDirtyFlags != 0) {
            int textBgColor;
            boolean isRead;
            if (style != null) {
                textBgColor = style.textBg;
                // The top padding comes from the style's leftDistance.
                paddingTop = style.leftDistance;
                isRead = style.isRead;
            } else {
                isRead = false;
                textBgColor = 0;
                paddingTop = 0;
            }
            if (styleDirtyFlags != 0) {
                dirtyFlags |= isRead ? 0x10L : 0x8L;
            }
            containerBackground = Converters.convertColorToDrawable(textBgColor);
            // Example: isRead true shows tvButton, while false hides it with GONE, so it takes no
            // space.
            readVisibility = isRead ? View.VISIBLE : View.GONE;
        } else {
            readVisibility = 0;
            paddingTop = 0;
        }

        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindingAdapter.setBackground(this.container, containerBackground);
            ViewBindingAdapter.setPaddingTop(this.flRoot, paddingTop);
            this.tvButton.setVisibility(readVisibility);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.authorText, author);
            // timeText shows the app name in parentheses, and titleText shows the delta time.
            TextViewBindingAdapter.setText(this.timeText, appNameInParentheses);
            TextViewBindingAdapter.setText(this.titleText, deltaTime);
            TextViewBindingAdapter.setText(this.tvText, itemText);
        }
    }
}
