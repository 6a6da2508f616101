/*
 * Declares the abstract data binding base for a form layout with two buttons, three text inputs
 * and five spinners, bound to a BenefitInfo item and a WorkManagerConfigDialog. The getters return
 * the stored variables, and the abstract setters leave storing them and rebinding to a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.workmanager.ui.BenefitInfo;
import app.workmanager.ui.WorkManagerConfigDialog;

public abstract class FormBinding extends ViewDataBinding {
    @NonNull
    public final Button submitButton;

    @NonNull
    public final EditText nameEdit;

    @NonNull
    public final EditText phoneEdit;

    @NonNull
    public final EditText emailEdit;

    @NonNull
    public final Spinner typeSpinner;

    @NonNull
    public final Spinner regionSpinner;

    @NonNull
    public final Spinner citySpinner;

    @NonNull
    public final Spinner districtSpinner;

    @NonNull
    public final Spinner timeSpinner;

    @NonNull
    public final Button cancelButton;

    /**
     * The item variable. The generated subclass assigns it in setItem, and getItem reads it back.
     */
    @Bindable
    public BenefitInfo mItem;

    /**
     * The dialog variable, bound next to the item. It is read through getDetail and assigned only
     * through setDetail.
     */
    @Bindable
    public WorkManagerConfigDialog mDetail;

    /**
     * The ten views arrive already located and are only stored. _localFieldCount is passed to
     * ViewDataBinding unchanged.
     */
    public
    FormBinding(Object _bindingComponent, View _root, int _localFieldCount,
                Button submitButton, EditText nameEdit, EditText phoneEdit, EditText emailEdit,
                Spinner typeSpinner, Spinner regionSpinner, Spinner citySpinner, Spinner districtSpinner,
                Spinner timeSpinner, Button cancelButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.nameEdit = nameEdit;
        this.phoneEdit = phoneEdit;
        this.emailEdit = emailEdit;
        this.typeSpinner = typeSpinner;
        this.regionSpinner = regionSpinner;
        this.citySpinner = citySpinner;
        this.districtSpinner = districtSpinner;
        this.timeSpinner = timeSpinner;
        this.cancelButton = cancelButton;
    }

    @Nullable
    public BenefitInfo getItem() {
        return mItem;
    }

    @Nullable
    public WorkManagerConfigDialog getDetail() {
        return mDetail;
    }

    /**
     * Both setters accept null. A subclass is expected to store the value and schedule a rebind.
     */
    public abstract void setItem(@Nullable BenefitInfo item);

    public abstract void setDetail(@Nullable WorkManagerConfigDialog detail);
}
