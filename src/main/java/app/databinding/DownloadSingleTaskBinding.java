/*
 * Declares typed references to three buttons, a progress bar and a status text for a
 * single-download test screen, plus a bindable activity variable whose setter a concrete subclass
 * supplies. The constructor only stores the views after passing the component, root and
 * observed-field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.test.download.DownloadSingleTaskActivity;

public abstract class DownloadSingleTaskBinding extends ViewDataBinding {

    // views
    @NonNull
    public final Button actionView;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final Button thirdButton;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView statusTv;
    // variables
    @Bindable
    public DownloadSingleTaskActivity activity;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; it is forwarded
     * unchanged.
     */
    public DownloadSingleTaskBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button actionView, Button secondButton, Button thirdButton, ProgressBar progressBar, TextView statusTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionView = actionView;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.progressBar = progressBar;
        this.statusTv = statusTv;

    }

    public abstract void setActivity(@Nullable DownloadSingleTaskActivity Activity);

}
