/*
 * Binds a form of three text fields, two buttons and five spinners to a BenefitInfo item and a
 * WorkManagerConfigDialog. Data flows both ways: executeBindings copies the item's name, phone and
 * email into the edits and picks the cancel button's label from isEnabled. Three inverse listeners
 * push each edit's text back into the item's setters. Button clicks go through ClickForwarder
 * instances that call onIndexClick with their source id, which then calls the dialog's
 * toggleEnabled or close. In mDirtyFlags, bit 0x1 marks the item as changed, 0x2 the dialog and
 * 0x4 a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.events.ClickForwarder;
import app.workmanager.ui.BenefitInfo;
import app.workmanager.ui.WorkManagerConfigDialog;

import com.dalveren.foody.driver.my.R;

public class WorkManagerSettingsBinding extends FormBinding implements ClickForwarder.ClickHandler {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Tells mapBindings which slot, 6 to 10, to fill with each spinner found by id, after the
    // tagged views in slots 0 to 5.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.spinner_network, 6);
    sViewsWithIds.put(R.id.spinner_storage, 7);
    sViewsWithIds.put(R.id.spinner_battery, 8);
    sViewsWithIds.put(R.id.spinner_charging, 9);
    sViewsWithIds.put(R.id.spinner_idle, 10);
  }

  @NonNull
  public final LinearLayout mboundView0;

  @Nullable
  public final View.OnClickListener mCallback3;

  @Nullable
  public final View.OnClickListener mCallback2;

  /**
   * Runs on each change to the name edit's text. It writes the text into the item only when one is
   * bound, so edits made while mItem is null are dropped.
   */
  public InverseBindingListener nameEditandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of item.name is item.setName(callbackArg_0)
      java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(nameEdit);
      boolean itemJavaLangObjectNull = false;
      BenefitInfo item = mItem;

      itemJavaLangObjectNull = (item) != (null);
      if (itemJavaLangObjectNull) {
        item.setName(((java.lang.String) callbackArg_0));
      }
    }
  };
  /**
   * Same write-back as for the name, into setPhone; no item means the text is not stored.
   */
  public InverseBindingListener phoneEditandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of item.phone is item.setPhone(callbackArg_0)
      java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(phoneEdit);
      boolean itemJavaLangObjectNull = false;
      BenefitInfo item = mItem;

      itemJavaLangObjectNull = (item) != (null);
      if (itemJavaLangObjectNull) {
        item.setPhone(((java.lang.String) callbackArg_0));
      }
    }
  };
  /**
   * Same write-back into setEmail, skipped while mItem is null.
   */
  public InverseBindingListener emailEditandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of item.email is item.setEmail(callbackArg_0)
      java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(emailEdit);
      boolean itemJavaLangObjectNull = false;
      BenefitInfo item = mItem;

      itemJavaLangObjectNull = (item) != (null);
      if (itemJavaLangObjectNull) {
        item.setEmail(((java.lang.String) callbackArg_0));
      }
    }
  };

  public long mDirtyFlags;

  public WorkManagerSettingsBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 slots: the root, five tagged views and the five spinners listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  public WorkManagerSettingsBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[1]
        , (EditText) bindings[3]
        , (EditText) bindings[5]
        , (EditText) bindings[4]
        , (Spinner) bindings[8]
        , (Spinner) bindings[9]
        , (Spinner) bindings[10]
        , (Spinner) bindings[6]
        , (Spinner) bindings[7]
        , (Button) bindings[2]
        );
    // All bits set so hasPendingBindings is true until the first pass; invalidateAll then resets
    // the flags to 0x4.
    this.mDirtyFlags = -1L;
    this.submitButton.setTag(null);
    this.nameEdit.setTag(null);
    this.phoneEdit.setTag(null);
    this.emailEdit.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.cancelButton.setTag(null);
    setRootTag(root);
    // listeners
    mCallback3 = new ClickForwarder(this, 2);
    // This forwarder with id 1 goes to submitButton and mCallback3 with id 2 goes to cancelButton
    // in executeBindings; those ids are the sourceIds onIndexClick switches on.
    mCallback2 = new ClickForwarder(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 alone runs both the listener block and, through the 0x5 mask, the text block.
      mDirtyFlags = 4L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Variable 9 is the item and 14 the dialog, the same ids each setter passes to
    // notifyPropertyChanged; unknown ids return false.
    if (9 == variableId) {
      setItem((BenefitInfo) variable);
    }
    else if (14 == variableId) {
      setDetail((WorkManagerConfigDialog) variable);
    }
    else  {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable BenefitInfo Item) {
    this.mItem = Item;
    synchronized(this) {
      // Bit 0x1 refreshes the four texts in executeBindings but does not reattach listeners.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under the lock, so a setter called during this pass schedules a new
    // rebind instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    boolean itemEnabled = false;
    BenefitInfo item = mItem;
    java.lang.String itemName1 = null;
    java.lang.String itemPhone1 = null;
    java.lang.String itemEmail1 = null;
    java.lang.String toggleButtonText = null;

    if ((dirtyFlags & 0x5L) != 0) {
      // With no item the texts are set to null and itemEnabled stays false.
      if (item != null) {
        itemEnabled = item.isEnabled();
        itemName1 = item.getName();
        itemPhone1 = item.getPhone();
        itemEmail1 = item.getEmail();
      }
      if ((dirtyFlags & 0x5L) != 0) {
        if (itemEnabled) {
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }

      // Example: an item with isEnabled true gives the cancel button Enable Work Manager; false,
      // or no item, gives Disable Work Manager.
      toggleButtonText = (itemEnabled) ? ("Enable Work Manager") : ("Disable Work Manager");
    }
    // Listeners are only attached on a full rebind.
    if ((dirtyFlags & 0x4L) != 0) {
      this.submitButton.setOnClickListener(mCallback2);
      // The InverseBindingListener is the last argument and is called on each text change; the
      // other three callbacks are null.
      TextViewBindingAdapter.setTextWatcher(this.nameEdit, null, null, null, nameEditandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.phoneEdit, null, null, null, phoneEditandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.emailEdit, null, null, null, emailEditandroidTextAttrChanged);
      this.cancelButton.setOnClickListener(mCallback3);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // TextViewBindingAdapter.setText leaves the view alone when the text already matches, so
      // rebinding an unchanged item does not rewrite the edits.
      TextViewBindingAdapter.setText(this.nameEdit, itemName1);
      TextViewBindingAdapter.setText(this.phoneEdit, itemPhone1);
      TextViewBindingAdapter.setText(this.emailEdit, itemEmail1);
      TextViewBindingAdapter.setText(this.cancelButton, toggleButtonText);
    }
  }

  // Source 1 comes from the submit button, source 2 from the toggle button.
  @Override
  public final void onIndexClick(int sourceId , View callbackArg_0) {
    // mDetail is read again in each case; a null dialog makes the click do nothing.
    WorkManagerConfigDialog detail = mDetail;

    switch(sourceId) {
      case 2: {
        detail = mDetail;
        if (detail != null) {
          detail.toggleEnabled();
        }
        break;
      }
      case 1: {
        detail = mDetail;
        if (detail != null) {
          detail.close();
        }
        break;
      }
    }
  }

  @Override
  public void setDetail(@Nullable WorkManagerConfigDialog Detail) {
    // Bit 0x2 alone triggers no view work in executeBindings, since clicks read mDetail only when
    // they happen.
    this.mDetail = Detail;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }
}
