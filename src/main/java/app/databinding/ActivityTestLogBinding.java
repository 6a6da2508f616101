/*
 * Binds the activity_test_log layout. The inflate overloads create the view tree and hand its root
 * to bind, which looks up a button, two edit fields and two text views by id and returns them
 * together with the LinearLayout root. Nothing here reads or writes the views' content; callers
 * use the final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

public final class ActivityTestLogBinding implements ViewBinding {
  /**
   * This is the same object getRoot returns; bind casts the root view to LinearLayout.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button btnLogReport;

  @NonNull
  public final EditText etBeginDate;

  @NonNull
  public final EditText etEndDate;

  @NonNull
  public final TextView tvBeginDate;

  @NonNull
  public final TextView tvEndDate;

  public ActivityTestLogBinding(@NonNull LinearLayout root, @NonNull Button btnLogReport,
      @NonNull EditText etBeginDate, @NonNull EditText etEndDate, @NonNull TextView tvBeginDate,
      @NonNull TextView tvEndDate) {
    this.root = root;
    this.btnLogReport = btnLogReport;
    this.etBeginDate = etBeginDate;
    this.etEndDate = etEndDate;
    this.tvBeginDate = tvBeginDate;
    this.tvEndDate = tvEndDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityTestLogBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience overload passes a null parent and no attachment, so the caller places the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root. When attachToParent is true, the root
    // is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_test_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestLogBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.btn_log_report;
      // btn_log_report is looked up first, so when several views are absent the exception names
      // this one.
      Button btnLogReport = ViewBindings.findChildViewById(rootView, id);
      if (btnLogReport == null) {
        break missingId;
      }

      id = R.id.et_begin_date;
      EditText etBeginDate = ViewBindings.findChildViewById(rootView, id);
      if (etBeginDate == null) {
        break missingId;
      }

      id = R.id.et_end_date;
      EditText etEndDate = ViewBindings.findChildViewById(rootView, id);
      if (etEndDate == null) {
        break missingId;
      }

      id = R.id.tv_begin_date;
      TextView tvBeginDate = ViewBindings.findChildViewById(rootView, id);
      if (tvBeginDate == null) {
        break missingId;
      }

      id = R.id.tv_end_date;
      TextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      return new ActivityTestLogBinding((LinearLayout) rootView, btnLogReport, etBeginDate,
          etEndDate, tvBeginDate, tvEndDate);
    }
    // This point is reached only through a break, so id still holds the lookup that returned null,
    // and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
