package app.databinding;


import com.dalveren.foody.driver.my.R;

/**
 * Binds the consent web page (layout fragment_consent_web): its views by id and its variables; the screen's code fills the views.
 */
public class FragmentConsentWebBinding extends androidx.databinding.ViewDataBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tl_toolbar, 1);
        sViewsWithIds.put(R.id.tl_text_view, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.sl_consent, 4);
        sViewsWithIds.put(R.id.agreement_tips, 5);
        sViewsWithIds.put(R.id.cb_agree_checkbox, 6);
        sViewsWithIds.put(R.id.tv_agree_btn, 7);
    }
    @androidx.annotation.NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoToolBar tlToolbar;
    @androidx.annotation.NonNull
    public final android.widget.TextView tlTextView;
    @androidx.annotation.NonNull
    public final android.widget.ImageView ivBack;
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout slConsent;
    @androidx.annotation.NonNull
    public final android.widget.TextView agreementTips;
    @androidx.annotation.NonNull
    public final android.widget.CheckBox cbAgreeCheckbox;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvAgreeBtn;
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentConsentWebBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentConsentWebBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tlToolbar = (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[1];
        this.tlTextView = (android.widget.TextView) bindings[2];
        this.ivBack = (android.widget.ImageView) bindings[3];
        this.slConsent = (android.widget.FrameLayout) bindings[4];
        this.agreementTips = (android.widget.TextView) bindings[5];
        this.cbAgreeCheckbox = (android.widget.CheckBox) bindings[6];
        this.tvAgreeBtn = (android.widget.TextView) bindings[7];
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
