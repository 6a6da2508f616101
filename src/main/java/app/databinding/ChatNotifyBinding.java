/*
 * Binds a CardView-rooted layout that shows the title and content of a ChatMsgNotifyData in two
 * text views. setNotifyData stores the object, sets dirty bit 1 and requests a rebind, while
 * invalidateAll sets bit 2. executeBindings takes and clears the flags under the lock, then
 * rewrites both texts when either bit is set. A null data object clears both texts.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData;

public class ChatNotifyBinding extends BaseChatNotifyBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewsWithIds = null;
    /**
     * All bits set at the start, so a bind is reported pending until the first executeBindings.
     */
    public long dirtyFlags = -1L;
    @NonNull
    public final CardView rootCard;

    public ChatNotifyBinding(@Nullable DataBindingComponent binding, @NonNull View root) {
        this(binding, root, ViewDataBinding.mapBindings(binding, root, 3, includedLayouts, viewsWithIds));
    }

    @Override
    public void executeBindings() {
        String msg;
        String title;
        long j;
        synchronized (this) {
            // Copying and clearing happen in one locked step, so a setNotifyData that arrives
            // during the text updates leaves its bit set for the next pass.
            j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ChatMsgNotifyData data = this.notifyData;
        // Mask 3 covers both bits: after setNotifyData j is 1, and after invalidateAll it is 2; 1
        // & 3 and 2 & 3 are both nonzero.
        if ((j & 3) != 0 && data != null) {
            title = data.getTitle();
            msg = data.getContent();
        } else {
            // Also reached when data is null, so the text views below are set to null.
            title = null;
            msg = null;
        }
        if ((j & 3) != 0) {
            TextViewBindingAdapter.setText(this.msgText, msg);
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public ChatNotifyBinding(DataBindingComponent binding, View root, Object[] bindings) {
        // Slot 2 is passed before slot 1; the base class's parameter order decides which text
        // field each becomes, and the setTag calls below act on those fields.
        super(binding, root, 0, (RobotoTextView)bindings[2], (RobotoTextView)bindings[1]);
        this.rootCard = (CardView)bindings[0];
        this.rootCard.setTag(null);
        this.msgText.setTag(null);
        this.titleText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Only variable id 5, the same id that setNotifyData passes to notifyPropertyChanged, is
        // accepted; any other id returns false.
        if (5 != variableId) {
            return false;
        }
        this.setNotifyData((ChatMsgNotifyData)value);
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setNotifyData(@Nullable ChatMsgNotifyData data) {
        // The field is written before the dirty bit is set, so the scheduled executeBindings reads
        // the new object.
        this.notifyData = data;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // Property listeners hear of the change before the rebind is scheduled.
        this.notifyPropertyChanged(5);
        super.requestRebind();
    }
}
