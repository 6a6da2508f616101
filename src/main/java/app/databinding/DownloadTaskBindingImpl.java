/*
 * Binds a download test screen to its activity. Two buttons get ClickForwarder listeners that call
 * pauseDownload and showDialog on whichever activity is set when the click happens. Only a full
 * invalidation attaches the listeners; setting the activity marks bit 0x1, which no block in
 * executeBindings tests, since the listeners read the activity field at click time. No observable
 * fields are registered, so onFieldChange always reports no change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.ui.events.ClickForwarder;

public class DownloadTaskBindingImpl extends DownloadSingleTaskBinding implements ClickForwarder.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.actionView, 5);
        sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.progressBar, 4);
        sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.statusTv, 3);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    // click listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    // dirty flags, see the flag mapping below
    public long dirtyFlags = -1L;

    public DownloadTaskBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public DownloadTaskBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable slots are used. The array entries are cast in the order the base
        // class takes them: action view, second button, third button, progress bar and status
        // text.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickForwarder(this, 2);
        mCallback1 = new ClickForwarder(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests, so this value is what triggers
                // listener setup.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 14 is the variable id for the activity, the same id passed to notifyPropertyChanged
        // below. Any other id returns false.
        if (14 == variableId) {
            setActivity((com.dalveren.foody.driver.test.download.DownloadSingleTaskActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.dalveren.foody.driver.test.download.DownloadSingleTaskActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // For example, dirtyFlags 0x1 gives (0x1 & 0x2) == 0, so the pass that follows changes
            // no view.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }




    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock keeps any bit set during the pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        if ((dirtyFlags & 0x2L) != 0) {


            if ((dirtyFlags & 0x2L) != 0) {

                this.secondButton.setOnClickListener(mCallback2);
                this.thirdButton.setOnClickListener(mCallback1);
            }
        }
    }
    // callback impls
    @Override
    public final void onIndexClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.dalveren.foody.driver.test.download.DownloadSingleTaskActivity activity = this.activity;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // A click while no activity is set does nothing.
        switch(sourceId) {
            case 2: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {


                    activity.pauseDownload();
                }
                break;
            }
            case 1: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {


                    activity.showDialog();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
