/*
 * Holds typed references to the views of the activity_video_test layout so callers can reach them
 * without their own findViewById calls. Callers either call inflate, which inflates that layout
 * and passes the new root to bind, or call bind directly on a view already inflated from it. bind
 * looks up each child id in turn. Only when every lookup succeeds does it call the constructor,
 * which stores the root and all children in final fields. getRoot then returns the root so the
 * caller can set it as content or add it to a hierarchy; the binding keeps no other state.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.foody.driver.my.R;

/**
 * Every field is public and final and is set once by the constructor. The instance holds
 * references to the views themselves, so keeping the binding keeps the whole view hierarchy
 * reachable.
 */
public final class VideoTestBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it receives to this type, so a root of any
   * other class fails with ClassCastException before this field is set.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnOpenCamera;

  @NonNull
  public final AppCompatButton captureVideo;

  @NonNull
  public final CheckBox cbAddWaterMark;

  @NonNull
  public final CheckBox cbCanSelectPhoto;

  @NonNull
  public final CheckBox cbNeedUpload;

  @NonNull
  public final CheckBox cbSaveToGallery;

  /**
   * Typed as AsyncImageView, a class from an imported library. The view at this id in the layout
   * must be that class or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AsyncImageView cover;

  @NonNull
  public final FrameLayout coverContainer;

  @NonNull
  public final LinearLayout customizableCameraContainer;

  @NonNull
  public final AppCompatImageView deleteVideo;

  /**
   * Declared as plain View, so the layout can use any widget class at this id without breaking
   * bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText etBizId;

  @NonNull
  public final EditText etMaxCount;

  @NonNull
  public final EditText etMaxFileSize;

  @NonNull
  public final EditText etQuality;

  @NonNull
  public final EditText etSaveRotation;

  @NonNull
  public final AppCompatEditText maxDuration;

  @NonNull
  public final AppCompatEditText minDuration;

  @NonNull
  public final AppCompatImageView playVideo;

  @NonNull
  public final AppCompatButton playWithUrl;

  /**
   * The radio buttons are stored as separate fields, and the binding does not record which
   * RadioGroup each one sits in. Reading a selection means asking the group for its checked id and
   * comparing that with these buttons' ids.
   */
  @NonNull
  public final RadioButton rbBackCamera;

  @NonNull
  public final RadioButton rbCustomizablePicture;

  @NonNull
  public final RadioButton rbDocument;

  @NonNull
  public final RadioButton rbDriverInfo;

  @NonNull
  public final RadioButton rbDriverSelfie;

  @NonNull
  public final RadioButton rbFrontCamera;

  @NonNull
  public final RadioButton rbHorizontalIdCardBack;

  @NonNull
  public final RadioButton rbHorizontalIdCardFront;

  @NonNull
  public final RadioButton rbHorizontalIdCardFrontVN;

  @NonNull
  public final RadioButton rbHorizontalTaxiPaymentCard;

  @NonNull
  public final RadioButton rbMms;

  @NonNull
  public final RadioButton rbProfileForTHPicture;

  @NonNull
  public final RadioButton rbProfilePicture;

  @NonNull
  public final RadioButton rbRatio1_1;

  @NonNull
  public final RadioButton rbRatio3_4;

  @NonNull
  public final RadioButton rbRatio9_16;

  @NonNull
  public final RadioButton rbS3;

  @NonNull
  public final RadioButton rbSelfieWithIdCard;

  @NonNull
  public final RadioButton rbVerticalIdCard;

  @NonNull
  public final ConstraintLayout resultContainer;

  /**
   * Each group is bound as a container. Its buttons are found by their own ids through the same
   * search from the root, not through the group.
   */
  @NonNull
  public final RadioGroup rgInitCamera;

  @NonNull
  public final RadioGroup rgPhotoCaptureScene;

  @NonNull
  public final RadioGroup rgTargetRatio;

  @NonNull
  public final RadioGroup rgUploadMode;

  @NonNull
  public final RadioGroup rgUploadScene;

  @NonNull
  public final AppCompatButton testUpload;

  @NonNull
  public final AppCompatTextView videoResultText;

  @NonNull
  public final EditText waterMarkExtra;

  public VideoTestBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnOpenCamera,
      @NonNull AppCompatButton captureVideo, @NonNull CheckBox cbAddWaterMark,
      @NonNull CheckBox cbCanSelectPhoto, @NonNull CheckBox cbNeedUpload,
      @NonNull CheckBox cbSaveToGallery, @NonNull AsyncImageView cover,
      @NonNull FrameLayout coverContainer, @NonNull LinearLayout customizableCameraContainer,
      @NonNull AppCompatImageView deleteVideo, @NonNull View divider, @NonNull EditText etBizId,
      @NonNull EditText etMaxCount, @NonNull EditText etMaxFileSize, @NonNull EditText etQuality,
      @NonNull EditText etSaveRotation, @NonNull AppCompatEditText maxDuration,
      @NonNull AppCompatEditText minDuration, @NonNull AppCompatImageView playVideo,
      @NonNull AppCompatButton playWithUrl, @NonNull RadioButton rbBackCamera,
      @NonNull RadioButton rbCustomizablePicture, @NonNull RadioButton rbDocument,
      @NonNull RadioButton rbDriverInfo, @NonNull RadioButton rbDriverSelfie,
      @NonNull RadioButton rbFrontCamera, @NonNull RadioButton rbHorizontalIdCardBack,
      @NonNull RadioButton rbHorizontalIdCardFront,
      @NonNull RadioButton rbHorizontalIdCardFrontVN,
      @NonNull RadioButton rbHorizontalTaxiPaymentCard, @NonNull RadioButton rbMms,
      @NonNull RadioButton rbProfileForTHPicture, @NonNull RadioButton rbProfilePicture,
      @NonNull RadioButton rbRatio1_1, @NonNull RadioButton rbRatio3_4,
      @NonNull RadioButton rbRatio9_16, @NonNull RadioButton rbS3,
      @NonNull RadioButton rbSelfieWithIdCard, @NonNull RadioButton rbVerticalIdCard,
      @NonNull ConstraintLayout resultContainer, @NonNull RadioGroup rgInitCamera,
      @NonNull RadioGroup rgPhotoCaptureScene, @NonNull RadioGroup rgTargetRatio,
      @NonNull RadioGroup rgUploadMode, @NonNull RadioGroup rgUploadScene,
      @NonNull AppCompatButton testUpload, @NonNull AppCompatTextView videoResultText,
      @NonNull EditText waterMarkExtra) {
    this.rootView = rootView;
    this.btnOpenCamera = btnOpenCamera;
    this.captureVideo = captureVideo;
    this.cbAddWaterMark = cbAddWaterMark;
    this.cbCanSelectPhoto = cbCanSelectPhoto;
    this.cbNeedUpload = cbNeedUpload;
    this.cbSaveToGallery = cbSaveToGallery;
    this.cover = cover;
    this.coverContainer = coverContainer;
    this.customizableCameraContainer = customizableCameraContainer;
    this.deleteVideo = deleteVideo;
    this.divider = divider;
    this.etBizId = etBizId;
    this.etMaxCount = etMaxCount;
    this.etMaxFileSize = etMaxFileSize;
    this.etQuality = etQuality;
    this.etSaveRotation = etSaveRotation;
    this.maxDuration = maxDuration;
    this.minDuration = minDuration;
    this.playVideo = playVideo;
    this.playWithUrl = playWithUrl;
    this.rbBackCamera = rbBackCamera;
    this.rbCustomizablePicture = rbCustomizablePicture;
    this.rbDocument = rbDocument;
    this.rbDriverInfo = rbDriverInfo;
    this.rbDriverSelfie = rbDriverSelfie;
    this.rbFrontCamera = rbFrontCamera;
    this.rbHorizontalIdCardBack = rbHorizontalIdCardBack;
    this.rbHorizontalIdCardFront = rbHorizontalIdCardFront;
    this.rbHorizontalIdCardFrontVN = rbHorizontalIdCardFrontVN;
    this.rbHorizontalTaxiPaymentCard = rbHorizontalTaxiPaymentCard;
    this.rbMms = rbMms;
    this.rbProfileForTHPicture = rbProfileForTHPicture;
    this.rbProfilePicture = rbProfilePicture;
    this.rbRatio1_1 = rbRatio1_1;
    this.rbRatio3_4 = rbRatio3_4;
    this.rbRatio9_16 = rbRatio9_16;
    this.rbS3 = rbS3;
    this.rbSelfieWithIdCard = rbSelfieWithIdCard;
    this.rbVerticalIdCard = rbVerticalIdCard;
    this.resultContainer = resultContainer;
    this.rgInitCamera = rgInitCamera;
    this.rgPhotoCaptureScene = rgPhotoCaptureScene;
    this.rgTargetRatio = rgTargetRatio;
    this.rgUploadMode = rgUploadMode;
    this.rgUploadScene = rgUploadScene;
    this.testUpload = testUpload;
    this.videoResultText = videoResultText;
    this.waterMarkExtra = waterMarkExtra;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout, which Java allows as a
   * covariant override.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Form for a layout with no parent. Because null is passed, the root's layout_width and
   * layout_height attributes have no parent to build LayoutParams from.
   */
  @NonNull
  public static VideoTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to LayoutInflater even though attachToRoot is false, so the root gets
    // LayoutParams of the parent's type from its XML attributes. Attaching is done separately
    // below, so the view handed to bind is always the layout root, never the parent.
    View root = inflater.inflate(R.layout.activity_video_test, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing, the exception is thrown after the
    // root has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static VideoTestBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by its resource name.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. Normal flow cannot
    // fall out of the block, because it ends in a return.
    missingId: {
      id = R.id.btnOpenCamera;
      // findChildViewById searches the views under rootView, and its generic result is cast to the
      // declared type on assignment. A view of the wrong class at this id therefore throws
      // ClassCastException rather than yielding null.
      Button btnOpenCamera = ViewBindings.findChildViewById(rootView, id);
      // The first null stops the search and later ids are not checked. If several views are
      // missing, only the earliest one in this sequence is named.
      if (btnOpenCamera == null) {
        break missingId;
      }

      id = R.id.captureVideo;
      AppCompatButton captureVideo = ViewBindings.findChildViewById(rootView, id);
      if (captureVideo == null) {
        break missingId;
      }

      id = R.id.cbAddWaterMark;
      CheckBox cbAddWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (cbAddWaterMark == null) {
        break missingId;
      }

      id = R.id.cbCanSelectPhoto;
      CheckBox cbCanSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (cbCanSelectPhoto == null) {
        break missingId;
      }

      id = R.id.cbNeedUpload;
      CheckBox cbNeedUpload = ViewBindings.findChildViewById(rootView, id);
      if (cbNeedUpload == null) {
        break missingId;
      }

      id = R.id.cbSaveToGallery;
      CheckBox cbSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (cbSaveToGallery == null) {
        break missingId;
      }

      id = R.id.cover;
      // The id name and the field name can differ, as with cover_container and coverContainer
      // below. A layout rename must update the R.id name, not the field.
      AsyncImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.cover_container;
      FrameLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      // The lookups do not depend on each other, so their order only decides which missing id is
      // reported first. A new view can go anywhere in the sequence, as long as the constructor
      // call and its parameter list stay aligned.
      id = R.id.customizable_camera_container;
      LinearLayout customizableCameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (customizableCameraContainer == null) {
        break missingId;
      }

      id = R.id.delete_video;
      AppCompatImageView deleteVideo = ViewBindings.findChildViewById(rootView, id);
      if (deleteVideo == null) {
        break missingId;
      }

      id = R.id.divider;
      // Unlike the other lookups, this one assigns to View, so it can fail only on absence, never
      // on type.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.etBizId;
      EditText etBizId = ViewBindings.findChildViewById(rootView, id);
      if (etBizId == null) {
        break missingId;
      }

      id = R.id.etMaxCount;
      EditText etMaxCount = ViewBindings.findChildViewById(rootView, id);
      if (etMaxCount == null) {
        break missingId;
      }

      id = R.id.etMaxFileSize;
      EditText etMaxFileSize = ViewBindings.findChildViewById(rootView, id);
      if (etMaxFileSize == null) {
        break missingId;
      }

      id = R.id.etQuality;
      EditText etQuality = ViewBindings.findChildViewById(rootView, id);
      if (etQuality == null) {
        break missingId;
      }

      id = R.id.etSaveRotation;
      EditText etSaveRotation = ViewBindings.findChildViewById(rootView, id);
      if (etSaveRotation == null) {
        break missingId;
      }

      // Assigned as AppCompatEditText, unlike the plain EditText fields above, so the layout must
      // use that class or a subclass at this id.
      id = R.id.max_duration;
      AppCompatEditText maxDuration = ViewBindings.findChildViewById(rootView, id);
      if (maxDuration == null) {
        break missingId;
      }

      id = R.id.min_duration;
      AppCompatEditText minDuration = ViewBindings.findChildViewById(rootView, id);
      if (minDuration == null) {
        break missingId;
      }

      id = R.id.play_video;
      AppCompatImageView playVideo = ViewBindings.findChildViewById(rootView, id);
      if (playVideo == null) {
        break missingId;
      }

      id = R.id.play_with_url;
      AppCompatButton playWithUrl = ViewBindings.findChildViewById(rootView, id);
      if (playWithUrl == null) {
        break missingId;
      }

      id = R.id.rbBackCamera;
      RadioButton rbBackCamera = ViewBindings.findChildViewById(rootView, id);
      if (rbBackCamera == null) {
        break missingId;
      }

      id = R.id.rbCustomizablePicture;
      RadioButton rbCustomizablePicture = ViewBindings.findChildViewById(rootView, id);
      if (rbCustomizablePicture == null) {
        break missingId;
      }

      id = R.id.rbDocument;
      RadioButton rbDocument = ViewBindings.findChildViewById(rootView, id);
      if (rbDocument == null) {
        break missingId;
      }

      id = R.id.rbDriverInfo;
      RadioButton rbDriverInfo = ViewBindings.findChildViewById(rootView, id);
      if (rbDriverInfo == null) {
        break missingId;
      }

      id = R.id.rbDriverSelfie;
      RadioButton rbDriverSelfie = ViewBindings.findChildViewById(rootView, id);
      if (rbDriverSelfie == null) {
        break missingId;
      }

      id = R.id.rbFrontCamera;
      RadioButton rbFrontCamera = ViewBindings.findChildViewById(rootView, id);
      if (rbFrontCamera == null) {
        break missingId;
      }

      id = R.id.rbHorizontalIdCardBack;
      RadioButton rbHorizontalIdCardBack = ViewBindings.findChildViewById(rootView, id);
      if (rbHorizontalIdCardBack == null) {
        break missingId;
      }

      id = R.id.rbHorizontalIdCardFront;
      RadioButton rbHorizontalIdCardFront = ViewBindings.findChildViewById(rootView, id);
      if (rbHorizontalIdCardFront == null) {
        break missingId;
      }

      id = R.id.rbHorizontalIdCardFrontVN;
      RadioButton rbHorizontalIdCardFrontVN = ViewBindings.findChildViewById(rootView, id);
      if (rbHorizontalIdCardFrontVN == null) {
        break missingId;
      }

      id = R.id.rbHorizontalTaxiPaymentCard;
      RadioButton rbHorizontalTaxiPaymentCard = ViewBindings.findChildViewById(rootView, id);
      if (rbHorizontalTaxiPaymentCard == null) {
        break missingId;
      }

      id = R.id.rbMms;
      RadioButton rbMms = ViewBindings.findChildViewById(rootView, id);
      if (rbMms == null) {
        break missingId;
      }

      id = R.id.rbProfileForTHPicture;
      RadioButton rbProfileForTHPicture = ViewBindings.findChildViewById(rootView, id);
      if (rbProfileForTHPicture == null) {
        break missingId;
      }

      id = R.id.rbProfilePicture;
      RadioButton rbProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (rbProfilePicture == null) {
        break missingId;
      }

      id = R.id.rbRatio1_1;
      RadioButton rbRatio1_1 = ViewBindings.findChildViewById(rootView, id);
      if (rbRatio1_1 == null) {
        break missingId;
      }

      id = R.id.rbRatio3_4;
      RadioButton rbRatio3_4 = ViewBindings.findChildViewById(rootView, id);
      if (rbRatio3_4 == null) {
        break missingId;
      }

      id = R.id.rbRatio9_16;
      RadioButton rbRatio9_16 = ViewBindings.findChildViewById(rootView, id);
      if (rbRatio9_16 == null) {
        break missingId;
      }

      id = R.id.rbS3;
      RadioButton rbS3 = ViewBindings.findChildViewById(rootView, id);
      if (rbS3 == null) {
        break missingId;
      }

      id = R.id.rbSelfieWithIdCard;
      RadioButton rbSelfieWithIdCard = ViewBindings.findChildViewById(rootView, id);
      if (rbSelfieWithIdCard == null) {
        break missingId;
      }

      id = R.id.rbVerticalIdCard;
      RadioButton rbVerticalIdCard = ViewBindings.findChildViewById(rootView, id);
      if (rbVerticalIdCard == null) {
        break missingId;
      }

      // A ConstraintLayout nested under the root, found like any other child and kept apart from
      // rootView, which is the same class but a different view.
      id = R.id.result_container;
      ConstraintLayout resultContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultContainer == null) {
        break missingId;
      }

      // The groups are looked up after their radio buttons. Each lookup starts from rootView, so
      // this order has no effect on finding the buttons.
      id = R.id.rgInitCamera;
      RadioGroup rgInitCamera = ViewBindings.findChildViewById(rootView, id);
      if (rgInitCamera == null) {
        break missingId;
      }

      id = R.id.rgPhotoCaptureScene;
      RadioGroup rgPhotoCaptureScene = ViewBindings.findChildViewById(rootView, id);
      if (rgPhotoCaptureScene == null) {
        break missingId;
      }

      id = R.id.rgTargetRatio;
      RadioGroup rgTargetRatio = ViewBindings.findChildViewById(rootView, id);
      if (rgTargetRatio == null) {
        break missingId;
      }

      id = R.id.rgUploadMode;
      RadioGroup rgUploadMode = ViewBindings.findChildViewById(rootView, id);
      if (rgUploadMode == null) {
        break missingId;
      }

      id = R.id.rgUploadScene;
      RadioGroup rgUploadScene = ViewBindings.findChildViewById(rootView, id);
      if (rgUploadScene == null) {
        break missingId;
      }

      id = R.id.test_upload;
      AppCompatButton testUpload = ViewBindings.findChildViewById(rootView, id);
      if (testUpload == null) {
        break missingId;
      }

      id = R.id.videoResultText;
      AppCompatTextView videoResultText = ViewBindings.findChildViewById(rootView, id);
      if (videoResultText == null) {
        break missingId;
      }

      // The last required view. Once it is found, every local is non-null, and that is the only
      // way to reach the constructor call.
      id = R.id.waterMarkExtra;
      EditText waterMarkExtra = ViewBindings.findChildViewById(rootView, id);
      if (waterMarkExtra == null) {
        break missingId;
      }

      // The cast of rootView happens only after all lookups succeed. A layout with both a wrong
      // root type and a missing child therefore reports the missing child, not a
      // ClassCastException.
      return new VideoTestBinding((ConstraintLayout) rootView, btnOpenCamera, captureVideo,
          cbAddWaterMark, cbCanSelectPhoto, cbNeedUpload, cbSaveToGallery, cover, coverContainer,
          customizableCameraContainer, deleteVideo, divider, etBizId, etMaxCount, etMaxFileSize,
          etQuality, etSaveRotation, maxDuration, minDuration, playVideo, playWithUrl,
          rbBackCamera, rbCustomizablePicture, rbDocument, rbDriverInfo, rbDriverSelfie,
          rbFrontCamera, rbHorizontalIdCardBack, rbHorizontalIdCardFront, rbHorizontalIdCardFrontVN,
          rbHorizontalTaxiPaymentCard, rbMms, rbProfileForTHPicture, rbProfilePicture, rbRatio1_1,
          rbRatio3_4, rbRatio9_16, rbS3, rbSelfieWithIdCard, rbVerticalIdCard, resultContainer,
          rgInitCamera, rgPhotoCaptureScene, rgTargetRatio, rgUploadMode, rgUploadScene, testUpload,
          videoResultText, waterMarkExtra);
    }
    // Reached only through a break, with id still holding the lookup that failed. getResourceName
    // gives the full package:type/entry form, so a missing cover view is named as the app package
    // followed by :id/cover.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means callers never receive a partly filled
    // binding. For a missing cover view, the message reads Missing required view with ID: followed
    // by that package:id/cover name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
