/*
 * Lets code holding an androidx Fragment, a framework Fragment or an Activity find or start
 * activities through one generic host parameter, testing the host's class in a fixed order.
 */
package renreren.sdk.storage;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

public final class ActivityUtils {
  /**
   * Returns null for any other host type; a Fragment's getActivity() is null when it isn't
   * attached.
   */
  public static final <T> Activity findActivity(@NotNull T host) {
    if (Fragment.class.isAssignableFrom(host.getClass())) {
      return ((Fragment)host).getActivity();
    } else if (AppCompatActivity.class.isAssignableFrom(host.getClass())) {
      return (Activity)((AppCompatActivity)host);
    } else if (android.app.Fragment.class.isAssignableFrom(host.getClass())) {
      return ((android.app.Fragment)host).getActivity();
    } else {
      return Activity.class.isAssignableFrom(host.getClass()) ? (Activity)host : null;
    }
  }

  public static final <T> void startActivityNewTask(@NotNull T host, @NotNull Intent intent) {
    // Intent.FLAG_ACTIVITY_FORWARD_RESULT
    intent.addFlags(33554432);

    if (Fragment.class.isAssignableFrom(host.getClass())) {
      ((Fragment)host).startActivity(intent);
    } else if (AppCompatActivity.class.isAssignableFrom(host.getClass())) {
      ((AppCompatActivity)host).startActivity(intent);
    } else if (android.app.Fragment.class.isAssignableFrom(host.getClass())) {
      ((android.app.Fragment)host).startActivity(intent);
    } else {
      // A host of any other type starts nothing and raises no error.
      if (Activity.class.isAssignableFrom(host.getClass())) {
        ((Activity)host).startActivity(intent);
      }
    }
  }
}
