/*
 * Binds a chat screen layout to a ChatViewModel: it maps eleven views into the superclass fields,
 * wires two debounced click listeners once, and routes their clicks back to the view model. Clicks
 * go through ClickForwarder, which calls onIndexClick with the index it was created with. The view
 * model is read at click time, so replacing it needs no rebind of the listeners. A dirty-flag
 * word, guarded by synchronizing on the binding, records what changed between setViewModel,
 * invalidateAll and executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.im.business.ChatViewModel;
import com.dalveren.foody.driver.my.R;
import app.ui.events.ClickForwarder;

public class ChatFragmentBinding extends ChatViewBinding implements ClickForwarder.ClickHandler {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 3–10 of the bindings array built by mapBindings. Slots 0–2 are not
     * in this map, so they are located another way, and their tags are cleared in the constructor.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fl_head_container, 3);
        sViewsWithIds.put(R.id.fl_content_root, 4);
        sViewsWithIds.put(R.id.rv_content, 5);
        sViewsWithIds.put(R.id.barrier_send_view_and_end_view, 6);
        sViewsWithIds.put(R.id.ly_chat_send_view, 7);
        sViewsWithIds.put(R.id.ll_chat_end_view_container, 8);
        sViewsWithIds.put(R.id.tv_chat_end_tip, 9);
        sViewsWithIds.put(R.id.quick_reply_container, 10);
    }
    // listeners
    @Nullable
    public final android.view.View.OnClickListener firstClickListener;
    @Nullable
    public final android.view.View.OnClickListener secondClickListener;

    public ChatFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public ChatFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.dalveren.foody.driver.im.view.ChatFrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (com.dalveren.foody.driver.im.view.ChatSendView) bindings[7]
            , (android.widget.FrameLayout) bindings[10]
            , (com.dalveren.foody.driver.im.view.ChatRecyclerView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            );
        this.constraintLayout.setTag(null);
        this.imageView.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new ClickForwarder(this, 2);
        this.secondClickListener = new ClickForwarder(this, 1);
        // Field initializers have already set mDirtyFlags to all ones by this point; invalidateAll
        // narrows it to 0x2 so the first executeBindings wires the click listeners.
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
        // Only variable id 34, the same id setViewModel announces, is accepted; any other id
        // returns false and leaves the binding unchanged.
        if (34 == variableId) {
            setViewModel((com.dalveren.foody.driver.im.business.ChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ChatViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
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
        // Only the 0x2 bit, set by invalidateAll, attaches listeners; setViewModel alone sets 0x1
        // and changes no view. Example: after construction the flags are 0x2, setViewModel makes
        // them 0x3, and this call clears them to 0 and attaches both listeners. A later
        // setViewModel leaves 0x1, which does nothing here.
        if ((dirtyFlags & 0x2L) != 0) {

            // The image view gets the listener built with index 2, and the subtitle text gets the
            // one built with index 1.
            app.dialog.BindingAdapters.setDebounceClickListener(this.imageView, this.firstClickListener);
            app.dialog.BindingAdapters.setDebounceClickListener(this.subtitleText, this.secondClickListener);
        }
    }
    // callback impls
    @Override
    public final void onIndexClick(int index, View view) {
        // Each case copies mViewModel to a local before the null check, so a click made while the
        // view model is null does nothing.
        switch(index) {
        case 1: {
            com.dalveren.foody.driver.im.business.ChatViewModel viewModel = this.mViewModel;
            // test viewModel
            boolean viewModelJavaLangObjectNull = false;
            // viewModel != null

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModel.onCloseClick(view);
            }
            break;
        }
        case 2: {
            com.dalveren.foody.driver.im.business.ChatViewModel viewModel = this.mViewModel;
            // test viewModel
            boolean viewModelJavaLangObjectNull = false;
            // viewModel != null

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModel.onCloseClick(view);
            }
            break;
        }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
