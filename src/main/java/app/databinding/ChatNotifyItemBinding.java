/*
 * Binds a chat notification card to a V5ChatMsgNotifyData, showing its title and message in two
 * text views. setData stores the item and marks flag 0x1. executeBindings reads the title and
 * message only when the data flag or the initial 0x2 flag is set, then pushes both strings to the
 * text views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.im.data.V5ChatMsgNotifyData;

public class ChatNotifyItemBinding extends V5MsgNotifyBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, mapBindings fills all three slots without id lookups; the indexes follow the
     * casts below: card 0, title 1, message 2.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final CardView card;

    public ChatNotifyItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ChatNotifyItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[1]
            );
        this.card = (androidx.cardview.widget.CardView) bindings[0];
        this.card.setTag(null);
        this.messageView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones field default with 0x2, so the first executeBindings writes the
        // text views even if setData is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Accepts only variable id 5, the one setData announces; other ids return false.
        if (5 == variableId) {
            setData((V5ChatMsgNotifyData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable V5ChatMsgNotifyData Data) {
        this.data = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        V5ChatMsgNotifyData data = this.data;
        java.lang.String dataTitle = null;
        java.lang.String dataMsg = null;

        // Mask 0x3 covers both the data flag and the initial flag. Example: after construction the
        // flags are 0x2; setData(d) makes them 0x3, and this pass reads d's title and message and
        // clears the flags to 0.
        if ((dirtyFlags & 0x3L) != 0) {



                // With null data both strings stay null, and the text views are set to null.
                if (data != null) {
                    // read data.title
                    dataTitle = data.getTitle();
                    // read data.msg
                    dataMsg = data.getMsg();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageView, dataMsg);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, dataTitle);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
