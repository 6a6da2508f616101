/*
 * Gives typed access to the date picker dialog layout, which has no data expressions. inflate
 * builds the view tree and bind looks up each required child by id, failing at once if any child
 * is absent. Callers use inflate, which then calls bind, or call bind alone on a view that is
 * already inflated.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class DialogDatePickerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final MaterialCalendarView calendarView;

  @NonNull
  public final FrameLayout calendarViewHeader;

  @NonNull
  public final RobotoTextView tvCancel;

  @NonNull
  public final RobotoTextView tvOk;

  @NonNull
  public final RobotoTextView tvSelectedDate;

  @NonNull
  public final RobotoTextView tvTitle;

  public DialogDatePickerBinding(@NonNull FrameLayout root,
      @NonNull MaterialCalendarView calendarView, @NonNull FrameLayout calendarViewHeader,
      @NonNull RobotoTextView tvCancel, @NonNull RobotoTextView tvOk,
      @NonNull RobotoTextView tvSelectedDate, @NonNull RobotoTextView tvTitle) {
    this.root = root;
    this.calendarView = calendarView;
    this.calendarViewHeader = calendarViewHeader;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvSelectedDate = tvSelectedDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so layout params come from parent while attaching
    // is done here; when attachToParent is true, parent must be non-null because addView is called
    // on it.
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still names the view that
    // was not found.
    int id;
    // Each lookup breaks out at the first missing child and skips the rest, so reaching the end of
    // the block means all six children were found.
    missingId: {
      id = R.id.calendar_view;
      MaterialCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.calendar_view_header;
      FrameLayout calendarViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (calendarViewHeader == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      RobotoTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      RobotoTextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_selected_date;
      RobotoTextView tvSelectedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedDate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RobotoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout, or the cast throws ClassCastException.
      return new DialogDatePickerBinding((FrameLayout) rootView, calendarView, calendarViewHeader,
          tvCancel, tvOk, tvSelectedDate, tvTitle);
    }
    // Turns the missing id into its resource name for the message; for example, if the tv_ok view
    // is absent, the message ends with the full resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
