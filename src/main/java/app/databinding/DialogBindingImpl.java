/*
 * Binds one fee-detail item to a dialog that has a header and three fee sections, and finishes the
 * host screen when the icon is clicked. Each setter stores its value in a field, sets a dirty bit
 * and requests a rebind. executeBindings later takes and clears those bits under the instance lock
 * and writes only the views the bits cover. The constructor maps 17 view slots, clears their tags,
 * builds the click forwarder and calls invalidateAll, so the first pass writes every view. The
 * click path reads the host field at click time and needs no rebind.
 */
package app.databinding;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.dialog.BindingAdapters;
import app.tasks2.BasePopTask;
import app.ui.events.ClickForwarder;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;
import income.summary.IncomeSummaryFeeDetailInfo;

/**
 * The binding is its own ClickForwarder handler, so clicks routed through clickListener arrive in
 * onIndexClick.
 */
public class DialogBindingImpl extends DialogBinding implements ClickForwarder.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only dialog_layout is looked up by id, into slot 16; mapBindings fills every other slot
        // without an entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_layout, 16);
    }
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final RobotoTextView titleText;
    @NonNull
    public final View divider1;
    @NonNull
    public final LinearLayout layout;
    @NonNull
    public final RobotoTextView subtitleText;
    @NonNull
    public final RobotoTextView detailText;
    @NonNull
    public final View divider2;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final View divider3;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final RobotoTextView valueText;
    @NonNull
    public final RobotoTextView labelText;
    @NonNull
    public final View divider4;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final RobotoTextView footerText;
    @Nullable
    public final View.OnClickListener clickListener;

    // bit 0: item, bit 1: activity, bit 2: full rebind
    public long mDirtyFlags = -1;

    public DialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A slot count of 17 covers the highest index read below, which is 16; sIncludes is null
        // because this layout includes no other binding.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public DialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields; nothing is observed here, which is why
        // onFieldChange always returns false. Slots 16 and 1 are handed to the base constructor.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[16]
            , (RobotoTextView) bindings[1]
            );
        this.container = (FrameLayout) bindings[0];
        // Each setTag(null) clears the tag left on the view once mapping has found it.
        this.container.setTag(null);
        this.headerText.setTag(null);
        this.titleText = (RobotoTextView) bindings[10];
        this.titleText.setTag(null);
        this.divider1 = (View) bindings[11];
        this.divider1.setTag(null);
        this.layout = (LinearLayout) bindings[12];
        this.layout.setTag(null);
        this.subtitleText = (RobotoTextView) bindings[13];
        this.subtitleText.setTag(null);
        this.detailText = (RobotoTextView) bindings[14];
        this.detailText.setTag(null);
        this.divider2 = (View) bindings[15];
        this.divider2.setTag(null);
        this.icon = (ImageView) bindings[2];
        this.icon.setTag(null);
        this.divider3 = (View) bindings[3];
        this.divider3.setTag(null);
        this.contentLayout = (LinearLayout) bindings[4];
        this.contentLayout.setTag(null);
        this.valueText = (RobotoTextView) bindings[5];
        this.valueText.setTag(null);
        this.labelText = (RobotoTextView) bindings[6];
        this.labelText.setTag(null);
        this.divider4 = (View) bindings[7];
        this.divider4.setTag(null);
        this.footerLayout = (LinearLayout) bindings[8];
        this.footerLayout.setTag(null);
        this.footerText = (RobotoTextView) bindings[9];
        this.footerText.setTag(null);
        // Links the root view back to this binding so the binding can be looked up from the root
        // later.
        setRootTag(root);
        // Index 1 is the only callback index, and onIndexClick does not check it.
        clickListener = new ClickForwarder(this, 1);
        // This runs last, after every view field is assigned, because a full rebind touches all of
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bits are replaced, not ORed: 0x4 alone selects both the fee block (mask 0x5)
                // and the click-listener block (mask 0x4).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x4 left by the constructor, counts as pending until
            // executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 15 selects the item and 18 the host. An object of the wrong type throws
        // ClassCastException in the cast, and any other id returns false so the caller knows it
        // was not consumed.
        if (15 == variableId) {
            setItem((IncomeSummaryFeeDetailInfo) variable);
        }
        else if (18 == variableId) {
            setActivity((BasePopTask) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable IncomeSummaryFeeDetailInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 makes the next pass recompute all fee text and visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable BasePopTask Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0x2 is in neither mask that executeBindings reads, so a host change updates no
            // view; onIndexClick simply reads the new field on the next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData or observable fields are registered, so there is never a change to handle.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock keeps any bits a setter sets during the pass
            // for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IncomeSummaryFeeDetailInfo item = mItem;
        // 0x5 means the item bit or the full-rebind bit.
        long itemFlags = dirtyFlags & 0x5L;
        String sheetDialogTitle = null;
        String gammaFeeTitle = null;
        String alphaFeeTitle = null;
        String betaFeeTitle = null;
        long gammaFee = 0;
        long alphaFee = 0;
        long betaFee = 0;
        int dividerVisibility = 0;
        int alphaVisibility = 0;
        int gammaVisibility = 0;
        int betaVisibility = 0;

        if (itemFlags != 0) {
            int visibleCount = 0;
            boolean alphaVisible = false;
            boolean gammaVisible = false;
            boolean betaVisible = false;
            // With a null item every title stays null, every fee stays 0 and every section flag
            // stays false. All three sections are then hidden and divider2 shows.
            if (item != null) {
                sheetDialogTitle = item.getSheetDialogTitle();
                gammaFeeTitle = item.getGammaFeeTitle();
                visibleCount = item.countVisibleFlags();
                alphaFeeTitle = item.getAlphaFeeTitle();
                alphaVisible = item.getAlphaVisible();
                gammaVisible = item.getGammaVisible();
                gammaFee = item.getGammaFee();
                betaVisible = item.getBetaVisible();
                betaFeeTitle = item.getBetaFeeTitle();
                alphaFee = item.getAlphaFee();
                betaFee = item.getBetaFee();
            }
            if (itemFlags != 0) {
                dirtyFlags |= alphaVisible ? 0x10L : 0x8L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= gammaVisible ? 0x100L : 0x80L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= betaVisible ? 0x400L : 0x200L;
            }
            // Example: if countVisibleFlags returns 2, multipleVisible is true and divider2 is
            // GONE; a return of 0 or 1 leaves divider2 VISIBLE.
            boolean multipleVisible = visibleCount > 1;
            alphaVisibility = alphaVisible ? View.VISIBLE : View.GONE;
            gammaVisibility = gammaVisible ? View.VISIBLE : View.GONE;
            betaVisibility = betaVisible ? View.VISIBLE : View.GONE;
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= multipleVisible ? 0x40L : 0x20L;
            }
            // the lone divider is only shown when at most one fee section is visible
            dividerVisibility = multipleVisible ? View.GONE : View.VISIBLE;
        }
        // The title text shows the gamma fee, subtitle and detail show the beta title and fee,
        // value and label show the alpha title and fee, and the footer shows the gamma title. Each
        // section's divider and layout share that section's visibility.
        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdapters.setFormattedMoney(this.titleText, gammaFee);
            this.divider1.setVisibility(betaVisibility);
            this.layout.setVisibility(betaVisibility);
            TextViewBindingAdapter.setText(this.subtitleText, betaFeeTitle);
            BindingAdapters.setFormattedMoney(this.detailText, betaFee);
            this.divider2.setVisibility(dividerVisibility);
            this.divider3.setVisibility(alphaVisibility);
            this.contentLayout.setVisibility(alphaVisibility);
            TextViewBindingAdapter.setText(this.valueText, alphaFeeTitle);
            BindingAdapters.setFormattedMoney(this.labelText, alphaFee);
            this.divider4.setVisibility(gammaVisibility);
            this.footerLayout.setVisibility(gammaVisibility);
            TextViewBindingAdapter.setText(this.footerText, gammaFeeTitle);
            TextViewBindingAdapter.setText(this.headerText, sheetDialogTitle);
        }
        // Only a full rebind reattaches the debounced click listener, since clickListener is final
        // and never changes.
        if ((dirtyFlags & 0x4L) != 0) {
            BindingAdapters.setDebounceClickListener(this.icon, clickListener);
        }
    }

    @Override
    public final void onIndexClick(int callbackIndex, View callbackArg_1) {
        // The host is read at click time, so the host set most recently is the one finished; with
        // none set the click does nothing.
        Activity activity = mActivity;
        if (activity != null) {
            activity.finish();
        }
    }
}
