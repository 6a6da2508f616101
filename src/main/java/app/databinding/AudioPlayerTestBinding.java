/*
 * Wraps the views of the activity_test_audioplayer layout, a LinearLayout holding a config
 * TextView, three buttons and three EditText fields, so callers reach them as typed final fields.
 * Both inflate overloads end in bind, which finds each child by id and passes them all to the
 * constructor. bind can also be called on its own for a view that is already inflated. If any of
 * the seven children is absent, no binding is built and a NullPointerException names the missing
 * id.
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

public final class AudioPlayerTestBinding implements ViewBinding {
  /**
   * Root of the layout and the value getRoot returns; bind gets it by casting the view it was
   * given.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView audioConfigText;

  @NonNull
  public final Button testAssetPlayButton;

  @NonNull
  public final Button getAudioConfigButton;

  @NonNull
  public final EditText repeatCountEt;

  @NonNull
  public final Button stopButton;

  @NonNull
  public final EditText stoppedSessionIdEdit;

  @NonNull
  public final EditText volumeEt;

  public AudioPlayerTestBinding(@NonNull LinearLayout rootView, @NonNull TextView audioConfigText,
      @NonNull Button testAssetPlayButton, @NonNull Button getAudioConfigButton,
      @NonNull EditText repeatCountEt, @NonNull Button stopButton,
      @NonNull EditText stoppedSessionIdEdit, @NonNull EditText volumeEt) {
    this.rootView = rootView;
    this.audioConfigText = audioConfigText;
    this.testAssetPlayButton = testAssetPlayButton;
    this.getAudioConfigButton = getAudioConfigButton;
    this.repeatCountEt = repeatCountEt;
    this.stopButton = stopButton;
    this.stoppedSessionIdEdit = stoppedSessionIdEdit;
    this.volumeEt = volumeEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root gets no layout params from a
    // parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPlayerTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; the root is added by hand below, so the value passed
    // to bind stays the layout root and not parent. parent may be null only when attachToParent is
    // false, since addView on null throws.
    View root = inflater.inflate(R.layout.activity_test_audioplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerTestBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.audio_config_tv;
      TextView audioConfigText = ViewBindings.findChildViewById(rootView, id);
      if (audioConfigText == null) {
        break missingId;
      }

      id = R.id.btn_test_asset_play;
      Button testAssetPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (testAssetPlayButton == null) {
        break missingId;
      }

      id = R.id.get_audio_config_btn;
      Button getAudioConfigButton = ViewBindings.findChildViewById(rootView, id);
      if (getAudioConfigButton == null) {
        break missingId;
      }

      id = R.id.repeat_count_et;
      EditText repeatCountEt = ViewBindings.findChildViewById(rootView, id);
      if (repeatCountEt == null) {
        break missingId;
      }

      id = R.id.stop_btn;
      Button stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.stopped_need_play_session_id_et;
      EditText stoppedSessionIdEdit = ViewBindings.findChildViewById(rootView, id);
      if (stoppedSessionIdEdit == null) {
        break missingId;
      }

      id = R.id.volume_et;
      EditText volumeEt = ViewBindings.findChildViewById(rootView, id);
      if (volumeEt == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when all
      // seven ids are found.
      return new AudioPlayerTestBinding((LinearLayout) rootView, audioConfigText,
          testAssetPlayButton, getAudioConfigButton, repeatCountEt, stopButton,
          stoppedSessionIdEdit, volumeEt);
    }
    // Reached only through a break, so id holds the first id not found: if repeat_count_et is
    // absent, the three earlier lookups succeed and the message names repeat_count_et.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
