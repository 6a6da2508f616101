/*
 * Hosts the draft-box editing screen. start packs the edit params, global config, user id, draft
 * folder and draft model into an intent, and initView unpacks them, takes the first media entity
 * and builds a DraftBoxNetworkHelper that reports back through DraftBoxCallback. Once storage
 * permission is confirmed, initData checks the entity's files and durations on a background task
 * and then runs the helper, whose callback shows either the edit page or the empty state. View
 * switches go through runOnUiThread because several callers run off the main thread. Back presses
 * go through shouldInterceptBack, which offers a save or discard dialog when stickers or effects
 * changed, and the saving flag blocks back until the save callback clears it.
 */
package com.dalveren.sz.sysalia.draftbox.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.ids.ActivityStack;
import app.ids.AppMediaManager;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.ids3.MediaConfigUtil;
import app.ids3.RegionAdapter;
import app.featureflags.FeatureFlags;
import app.files.FileUtils;
import app.log3.MediaLog;
import app.permission.PermissionHelper;
import storage.StorageSettings;
import app.storage.StoragePermissions;
import app.ui2.ToastUtils;
import app.media.tracking.MediaTimeRecorder;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.draft.DraftBoxDataManager;
import app.compress.CompressManager;
import app.lowres.ScreenRatioUtil;
import draftbox.request.DraftBoxNetworkHelper;
import dialog.ConfirmDialog;
import dialog.DialogHelper2;
import quaderio.EditPageModelFactory;
import notch.NotchCallback;
import notch.NotchProperty;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaDraftBoxConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.draftbox.ISSZMediaDraftBoxFunCallback;
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxFunResult;
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel;
import com.dalveren.sz.sysalia.event.SSZMediaDraftSaveEvent;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.activity.BaseActivity;
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditToolView;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickMediaEditView;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


import display.MediaEventBus;

import events.EffectSavedEvent;
import events.PageCloseEvent;

import resutil.ResourceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.ThreadMode;

public class SSZMediaDraftBoxActivity extends BaseActivity implements NotchCallback {
  private static final String TAG = "SSZMediaDraftBoxActivity";
  public RelativeLayout rootLayout;
  public DraftLoadingDialog saveDialog;
  public LinearLayout bottomToolLayout;
  public RobotoTextView retryView;
  public RobotoTextView titleView;
  public RobotoTextView messageView;
  public RobotoTextView actionView;
  public LinearLayout emptyLayout;
  public SSZMediaLoadingView loadingView;
  public MediaPickMediaEditView mediaEditView;
  public MediaPickEditToolView editToolView;
  public MediaEditBottomBarEntity currentEntity;
  public DraftBoxNetworkHelper draftSaveTask;
  public DraftBoxCallback draftCallback;
  public EditMediaParams editParams;
  public SSZMediaGlobalConfig globalConfig;
  /**
   * Set by onMediaEditResourceChangeEvent when an EffectSavedEvent arrives and not cleared
   * anywhere in this class, so once true, leaving the visible editor always goes through a save or
   * discard dialog.
   */
  public boolean mediaChanged;
  /**
   * Guards showEditPage so binding the editor, taking the baseline sticker hash and locking the
   * job happen only on the first successful load; later refreshes only switch views.
   */
  public boolean fromRestore;
  /**
   * Sticker hash of the render entity taken when the editor was first shown; hasUnsavedChanges
   * compares against it. Stays 0 if there was no render entity at that moment.
   */
  public int stickerHashCode;
  public String userId = "";
  public Tracker biTrack;
  public SSZMediaDraftBoxModel draftBoxModel;
  /**
   * Folder passed by the launcher; when empty, isMediaEntityValid builds one through
   * DraftBoxDataManager instead.
   */
  public String draftBoxDir;
  /**
   * True from the moment a save is requested until its callback has run on the UI thread;
   * shouldInterceptBack swallows every back press meanwhile.
   */
  public volatile boolean saving;
  /**
   * Message queued by background validation or the network callback; showEditPage shows it once
   * and then clears it.
   */
  public String toastMessage;

  // launcher method
  public static void start(Activity context, EditMediaParams editMediaParams, SSZMediaGlobalConfig globalConfig, String prePageName, SSZMediaDraftBoxModel draftBoxModel, String fileDir) {
    // The bundle keys written here must match the ones initView reads back, and the activity is
    // started for result with request code 105. draftBoxModel must be non-null because its user id
    // is read directly.
    Intent intent = new Intent(context, SSZMediaDraftBoxActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("pick_story", editMediaParams);
    bundle.putParcelable("media_sdk_param", globalConfig);
    bundle.putString("userId", draftBoxModel.getUserId());
    bundle.putString("draft_box_dir", fileDir);
    bundle.putParcelable("draft_box_model", draftBoxModel);
    intent.putExtras(bundle);
    intent.putExtra("pre_sub_page_name", prePageName);
    context.startActivityForResult(intent, 105);
    MediaLog.logDebug(TAG, "SSZMediaDraftBoxActivity start");
  }

  // close edit page
  public void closeEditor() {
    // Playback is paused before finishing so the editor does not keep playing while the activity
    // closes.
    if (mediaEditView != null) {
      mediaEditView.pauseAll();
    }
    finish();
  }

  // check unsaved changes
  public final boolean hasUnsavedChanges() {
    // Returns false whenever there is nothing to compare against, so a missing editor, entity or
    // draft model never triggers a save prompt.
    if (mediaEditView == null || mediaEditView.getCurrentEntity() == null || draftBoxModel == null) {
      return false;
    }
    MediaEditBottomBarEntity entity = mediaEditView.getCurrentEntity();
    if (entity == null) {
      return false;
    }
    // With no render entity, any non-zero baseline counts as a change, e.g. a draft first shown
    // with stickers whose render entity is now gone; otherwise a removed sticker or a hash
    // different from the baseline counts.
    if (entity.getMediaRenderEntity() == null) {
      return stickerHashCode != 0;
    }
    return entity.getMediaRenderEntity().hasStickerRemove() || entity.getMediaRenderEntity().getStickerHashCode() != stickerHashCode;
  }

  /**
   * Builds the prompt used by shouldInterceptBack: the left button saves the draft, the right
   * button leaves without saving, and the action button only closes the prompt.
   */
  public final void initSaveDialog() {
    saveDialog = new DraftLoadingDialog(this);
    saveDialog.setListener(new DraftLoadingDialog.DialogActionListener() {
      @Override
      public void onLeftClick(Dialog dialog) {
        // The save runs only with an entity and a draft model; otherwise the click does nothing
        // and the dialog stays open.
        if (mediaEditView != null && mediaEditView.getCurrentEntity() != null && draftBoxModel != null) {
          // The entity is refreshed first so the saved data reflects the editor's latest state,
          // then registered with CompressManager under the page name as a one-item list before the
          // save is requested.
          mediaEditView.refreshCurrentEntity();
          MediaEditBottomBarEntity entity = mediaEditView.getCurrentEntity();
          List<MediaEditBottomBarEntity> mediaEditBottomBarEntities = new ArrayList<>();
          if (entity != null) {
            mediaEditBottomBarEntities.add(entity);
            CompressManager.putCompressData(getPageName(), new SSZMediaCompressModel(0, mediaEditBottomBarEntities));
          }
          // Set before the asynchronous save so back presses are ignored until the callback resets
          // it.
          saving = true;
          mediaEditView.setLoadingVisible(true);
          saveDialog.dismissDialog(SSZMediaDraftBoxActivity.this);
          SSZMediaManager.getInstance().getMediaDraftBoxFunction().saveDraftBoxData(draftBoxModel, new ISSZMediaDraftBoxFunCallback() {
            @Override
            public void onResult(final SSZMediaDraftBoxFunResult draftBoxFunResult) {
              // All view work from the save result is posted to the UI thread, since the callback
              // thread is not fixed here.
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  if (draftBoxFunResult != null) {
                    if (draftBoxFunResult.isSuccess()) {
                      SSZMediaDraftSaveEvent draftSaveEvent = new SSZMediaDraftSaveEvent();
                      // The returned model is attached to the event only when the result map
                      // carries it under draft_box_data; the event is posted either way.
                      if (draftBoxFunResult.getResultMap() != null && draftBoxFunResult.getResultMap().containsKey("draft_box_data")) {
                        SSZMediaDraftBoxModel draftBoxModel = (SSZMediaDraftBoxModel) draftBoxFunResult.getResultMap().get("draft_box_data");
                        draftSaveEvent.setMediaDraftBoxModel(draftBoxModel);
                        if (draftBoxModel != null) {
                          MediaLog.logDebug(TAG, "保存成功返回draftBoxModel信息：" + draftBoxModel.toString());
                        }
                      }
                      // The job for this page sees the event first through
                      // shouldInterceptMediaOperation with code 2003; then the event is broadcast
                      // on EventBus and the screen closes.
                      SSZMediaJob job = SSZMediaManager.getInstance().getJob(getPageName());
                      if (job != null) {
                        job.shouldInterceptMediaOperation(SSZMediaDraftBoxActivity.this, 2003, draftSaveEvent);
                      }
                      EventBus.getDefault().post(draftSaveEvent);
                      finish();
                    } else {
                      // A failure shows the result's own toast when present, else a generic
                      // failure string; only result code 101 also closes the screen, and any other
                      // code leaves the editor open for another try.
                      MediaLog.logVerbose(TAG, !TextUtils.isEmpty(draftBoxFunResult.getToastMsg()) ? draftBoxFunResult.getToastMsg() : "save error:" + draftBoxFunResult.getCode());
                      if (!TextUtils.isEmpty(draftBoxFunResult.getToastMsg())) {
                        ToastUtils.showShortToast(SSZMediaDraftBoxActivity.this, draftBoxFunResult.getToastMsg());
                      } else {
                        ToastUtils.showShortToast(SSZMediaDraftBoxActivity.this, ResourceUtils.getString(StringRes2.draft_save_failed));
                      }
                      if (draftBoxFunResult.getCode() == 101) {
                        finish();
                      }
                    }
                  } else {
                    // A null result is only logged; the reset below still runs so the loading
                    // state and the saving flag are cleared.
                    MediaLog.logDebug(TAG, "initSaveDialog onSave draftBoxFunResult null");
                  }
                  // Runs on every outcome, including after finish on success, so saving never
                  // stays true.
                  saving = false;
                  mediaEditView.setLoadingVisible(false);
                }
              });
            }
          });

        }
      }

      @Override
      public void onRightClick(Dialog dialog) {
        finish();
      }

      @Override
      public void onActionClick(Dialog dialog, boolean b) {
        saveDialog.dismissDialog(SSZMediaDraftBoxActivity.this);
      }
    });
  }

  /**
   * The edit page counts as visible only when the view is shown and already holds edit params.
   */
  public final boolean isEditVisible() {
    return mediaEditView != null && (mediaEditView.getVisibility() == View.VISIBLE) && mediaEditView.getEditMediaParams() != null;
  }

  /**
   * The job id doubles as the page name for CompressManager, job lookup and job locking; it is
   * empty only when there is no config.
   */
  @Override
  public String getPageName() {
    if (globalConfig != null) {
      return globalConfig.getJobId();
    }
    return "";
  }

  @Override
  public String getPageExtra() {
    return "video_edit_page";
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Releases the editor and the network helper, then clears the ActivityStack.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mediaEditView != null) {
      mediaEditView.release();
    }
    if (draftSaveTask != null) {
      draftSaveTask.release();
    }
    ActivityStack.getInstance().clearStack();
  }

  /**
   * Returning true consumes the back press; while a save is running the press is ignored entirely.
   */
  @Override
  public boolean shouldInterceptBack() {
    if (saving) {
      return true;
    }
    if (isEditVisible()) {
      // Exit is reported and a PageCloseEvent posted before any decision, so both happen even when
      // the press is swallowed below.
      mediaEditView.reportPageExit();
      EventBus.getDefault().post(new PageCloseEvent());
      // With undo or redo history or active playback, the press is consumed with no dialog and no
      // exit.
      if (mediaEditView.canRedo() || mediaEditView.canUndo() || mediaEditView.isPlaying()) {
        return true;
      }
      // globalConfig is never null here because initView substitutes a default config.
      SSZMediaDraftBoxConfig draftBoxConfig = globalConfig.getDraftBoxConfig();
      if (mediaChanged || hasUnsavedChanges()) {
        // The save prompt is used unless the draft config asks to exit without saving; in that
        // case only the discard confirmation is shown.
        if (saveDialog != null && !draftBoxConfig.isExitNoSave()) {
          saveDialog.showDialog(SSZMediaDraftBoxActivity.this);
        } else {
          showDiscardDialog();
        }
      } else {
        // With no changes, finishEditing(false) handles the press first; if it does not, the
        // editor's back action runs and the screen closes.
        boolean handled = mediaEditView.finishEditing(false);
        if (!handled) {
          mediaEditView.onBackClick();
          closeEditor();
        }
      }
      return true;
    } else {
      // Outside the edit page (loading, error or empty state) back always finishes the screen.
      finish();
      return true;
    }
  }

  /**
   * Confirming leaves without saving; cancelling keeps the editor open.
   */
  public void showDiscardDialog() {
    DialogHelper2 dialogHelper = new DialogHelper2();
    dialogHelper.showConfirm(this, new ConfirmDialog.Callback2() {
      @Override
      public void onPositive(Dialog dialog) {
        MediaLog.logDebug(TAG, "showDiscardDialog confirm");
        finish();
      }

      @Override
      public void onNegative(Dialog dialog) {
        MediaLog.logDebug(TAG, "showDiscardDialog cancel");
      }
    });
  }

  @Override
  public boolean isResumeRefreshNeeded() {
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 10001 is the request code used in showPermissionDialog; permission is rechecked on return
    // and, if still missing, requested again.
    if (requestCode == 10001) {
      if (hasStoragePermission()) {
        initData();
      } else {
        requestPermission();
      }
    } else if ((requestCode == 102) && isEditVisible() && editParams != null) {
      // Result 101 for request 102 resumes the editor and cancels its pending back action.
      if (resultCode == 101) {
        mediaEditView.resumeEditor();
        mediaEditView.cancelBack();
      }
    } else if (requestCode == 106 && isEditVisible() && editParams != null) {

      // Request 106 hands the returned data to the editor, flagged by whether the result was
      // RESULT_OK.
      mediaEditView.applyMagicEffect(data, resultCode == Activity.RESULT_OK);
    } else if (requestCode == 107 && isEditVisible()) {
      // A cancelled request 107 sets the editor flag to true.
      if (resultCode == Activity.RESULT_CANCELED) {
        mediaEditView.setEditorFlag(true);
      }
    }
    // Result code 100 from any request closes this screen; any other result re-reports the page
    // view when the editor is showing.
    if (resultCode == 100) {
      finish();
    } else {
      if (isEditVisible()) {
        MediaLog.logDebug(TAG, " report back edit page view");
        mediaEditView.reportPageView(false);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Runs on the background task from initData, after isMediaEntityValid may have rewritten the
   * path. The file's MD5 must match the stored one, and then the duration is checked against the
   * album limits, or the camera limits for media_create entities.
   */
  @WorkerThread
  public final boolean isMediaConfigValid() {
    if (currentEntity != null) {
      String mediaPath = currentEntity.getPath();
      if (TextUtils.isEmpty(mediaPath)) {
        return false;
      }
      // Holds the file's MD5; an empty digest or a mismatch fails without showing the error page
      // here, and initData then shows it.
      String filePath = FileUtils.getFileMd5(mediaPath);
      if (TextUtils.isEmpty(filePath) || !filePath.equals(currentEntity.getPathMd5())) {
        MediaLog.logNotice(TAG, "isMediaConfigValid Md5校验不通过");
        return false;
      }
      long minDuration = globalConfig.getAlbumConfig().getMinDuration();
      long maxDuration = globalConfig.getAlbumConfig().getMaxDuration();
      if ("media_create".equalsIgnoreCase(currentEntity.getFromSource())) {
        minDuration = globalConfig.getCameraConfig().getMinDuration();
        maxDuration = globalConfig.getCameraConfig().getMaxDuration();
      }
      long duration = currentEntity.getDuration();
      MediaLog.logDebug(TAG, "isMediaConfigValid duration=" + duration + " ，minDuration=" + minDuration + "，maxDuration=" + maxDuration);
      // For trimmed video the whole available range must fit the limits, e.g. with min 3000 and
      // max 60000 a range of 0 to 90000 fails. If the range fits but the chosen span does not, the
      // selection is widened to the full range and the check passes.
      if (currentEntity.getTrimmerEntity() != null && currentEntity.getTrimmerEntity().getTrimVideoParams() != null) {
        TrimVideoParams trimVideoParams = currentEntity.getTrimmerEntity().getTrimVideoParams();
        long chooseTime = trimVideoParams.getChooseRightTime() - trimVideoParams.getChooseLeftTime();
        long availableTime = trimVideoParams.getRightRange() - trimVideoParams.getLeftRange();
        MediaLog.logDebug(TAG, "isMediaConfigValid chooseTime=" + chooseTime + " ，availableTime=" + availableTime);
        if (availableTime < minDuration || availableTime > maxDuration) {
          showErrorPage("");
          MediaLog.logNotice(TAG, "isMediaConfigValid 可用时间校验不通过");
          return false;
        }
        if (chooseTime >= minDuration && chooseTime <= maxDuration) {
          return true;
        }
        // 选择时间不在时间范围，则默认选择整个范围
        MediaLog.logDebug(TAG, "isMediaConfigValid RightRange=" + trimVideoParams.getRightRange() + " ，LeftRange=" + trimVideoParams.getLeftRange());
        // The normalized handle values are reset to 0 and 1 to match the widened selection.
        trimVideoParams.setChooseLeftTime(trimVideoParams.getLeftRange());
        trimVideoParams.setChooseRightTime(trimVideoParams.getRightRange());
        trimVideoParams.setNormalizedLineValue(0.0);
        trimVideoParams.setNormalizedMinValue(0.0);
        trimVideoParams.setNormalizedMaxValue(1.0);
      } else {
        // Untrimmed media is checked on its full duration, with both bounds inclusive.
        if (duration < minDuration || duration > maxDuration) {
          showErrorPage("");
          MediaLog.logNotice(TAG, "isMediaConfigValid 时间校验不通过");
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Must run before isMediaConfigValid because it can move the entity path into the draft folder
   * and points the trimmer at the final path. A missing media file returns false and shows the
   * error page.
   */
  @WorkerThread
  public final boolean isMediaEntityValid() {
    if (currentEntity != null) {
      String mediaPath = currentEntity.getPath();
      if (TextUtils.isEmpty(mediaPath)) {
        showErrorPage("");
        MediaLog.logNotice(TAG, "isMediaEntityVaild mediaPath为空");
        return false;
      }
      File mediaFile = new File(mediaPath);
      String draftBoxRootDir = "";
      if (!TextUtils.isEmpty(draftBoxDir)) {
        draftBoxRootDir = draftBoxDir;
      } else {
        // Fallback draft folder built from the user id, the business id and the job id.
        draftBoxRootDir = DraftBoxDataManager.getInstance().buildDraftPath(userId, globalConfig.getGeneralConfig().getBusinessId(), editParams.getJobId(), 0, 0);
      }
      MediaLog.logDebug(TAG, "isMediaEntityVaild rootDir=" + draftBoxRootDir);
      MediaLog.logDebug(TAG, "isMediaEntityVaild fromSource=" + currentEntity.getFromSource());
      // Only camera-made and template-preview media may be recovered from the draft folder by file
      // name; for any other source a missing file is an error.
      if ("media_create".equalsIgnoreCase(currentEntity.getFromSource()) || "media_template_preview".equalsIgnoreCase(currentEntity.getFromSource())) {
        if (!mediaFile.exists()) {
          // E.g. /a/b/clip.mp4 gives clip.mp4, which is then looked up as clip.mp4 inside
          // draftBoxRootDir.
          String fileName = getFileName(mediaPath);
          File draftFile = new File(draftBoxRootDir, fileName);
          if (draftFile.exists()) {
            currentEntity.setPath(draftFile.getPath());
          } else {
            showErrorPage("");
            MediaLog.logNotice(TAG, "isMediaEntityVaild 媒体资源不存在");
            return false;
          }
        }
      } else {
        if (!mediaFile.exists()) {
          showErrorPage("");
          MediaLog.logNotice(TAG, "isMediaEntityVaild 媒体资源不存在");
          return false;
        }
      }
      // 贴纸文件本地不存在，则更新路径
      if (currentEntity.getMediaRenderEntity() != null && currentEntity.getMediaRenderEntity().getStickerCompressEntityList() != null) {
        // A missing sticker file with a view model is relinked to the same file name in the draft
        // folder, and its cover cache path is updated too; stickers still missing are left
        // unchanged and do not fail validation.
        for (StickerCompressEntity entity : currentEntity.getMediaRenderEntity().getStickerCompressEntityList()) {
          if (entity != null && !TextUtils.isEmpty(entity.getPath())) {
            if (entity.getStickerVm() != null && !new File(entity.getPath()).exists()) {
              // Stickers are looked up in the same draft folder used for the main media.
              File file = new File(draftBoxRootDir, FileUtils.getFileNameFromPath(entity.getPath()));
              if (file.exists()) {
                entity.setPath(file.getPath());
                entity.getStickerVm().coverCachePath = file.getPath();
              }
            }
          }
        }
      }
      // The trimmer gets the possibly relocated path so it opens the file that was found.
      if (currentEntity.getTrimmerEntity() != null && currentEntity.getTrimmerEntity().getTrimVideoParams() != null) {
        currentEntity.getTrimmerEntity().getTrimVideoParams().setVideoPath(currentEntity.getPath());
      }
      // When voice effects are not supported, a positive value is reset to 0 and a toast is queued
      // for showEditPage.
      if (!FeatureFlags.isVoiceEffectSupported() && currentEntity.getSolviRioType() > 0) {
        currentEntity.setSolviRioType(0);
        toastMessage = ResourceUtils.getString(StringRes2.voice_effect_unsupported);
      }
      return true;
    }
    return false;
  }

  /**
   * Called from the background task in initData and from refreshPage. When NetworkUtils.f()
   * returns false the loadFailed=false variant of the empty state is shown; otherwise the helper
   * runs and its result arrives through DraftBoxCallback.
   */
  public final void checkNetworkAndLoad() {
    if (!NetworkUtils.f()) {
      showEmptyState(false);
      return;
    }
    // Without an entity or a helper nothing runs, and the loading view stays up.
    if (currentEntity != null) {
      if (draftSaveTask != null) {
        draftSaveTask.execute();
      }
    }
  }

  /**
   * The fullscreen window is set before super.onCreate; the layout is inflated and initView run
   * before the activity registers with MediaEventBus.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    if (ScreenRatioUtil.isStandardRatio(this)) {
      setFullscreenWindow();
    }
    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    setContentView(ResourceIds.activity_draft_box);
    initView();
    MediaEventBus.getInstance().register(this, this);
  }

  /**
   * A grant runs initData; the result callback shows showPermissionDialog, which can send the user
   * to settings with request code 10001.
   */
  public final void requestPermission() {
    PermissionHelper.createRequest((Activity) hostActivity).setPermissions(PermissionHelper.defaultPermissions)
        .setShowRationale(false).setGrantedCallback(this::initData).setResultCallback(denied -> showPermissionDialog())
        .setListener(new PermissionHelper.PermissionResultListener() {
          @Override
          public void onRationaleNeeded(LinkedHashMap<String, Boolean> linkedHashMap) {
          }

          @Override
          public void onResult(int i, LinkedHashMap<String, Boolean> linkedHashMap, List<String> list) {

          }
        })
        .request2();
  }

  /**
   * Positive opens the storage permission settings with request code 10001, handled in
   * onActivityResult; negative closes the screen.
   */
  public final void showPermissionDialog() {
    DialogHelper2 dialogHelper = new DialogHelper2();
    dialogHelper.showDetailed(this, new ConfirmDialog.Callback2() {

      @Override
      public void onPositive(Dialog dialog) {
        StorageSettings.requestStoragePermission(SSZMediaDraftBoxActivity.this, 10001);
      }

      @Override
      public void onNegative(Dialog dialog) {
        finish();
      }
    });
  }

  @Override
  public void finish() {
    // Every call to finish also finishes the media manager job named by globalConfig's job id,
    // after the activity itself finishes.
    super.finish();
    AppMediaManager.getManager().finishJob(globalConfig.getJobId());
  }

  @Override
  public void onNotchInfo(NotchProperty notchProperty) {
    // The editor gets moving-cover support only when the edit config lists at least one menu
    // entry.
    AdaptRegion adaptRegion = RegionAdapter.computeRegionHidingBar(this, notchProperty);
    int[] menuArrays = globalConfig.getEditConfig().getMenuArrays();
    boolean supportMovingCover = menuArrays != null && menuArrays.length > 0;
    mediaEditView.applyAdaptRegion(adaptRegion, supportMovingCover);
    // 设置虚拟键盘属性：虚拟键盘覆盖底部view
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  @Keep
  public void onMediaEditResourceChangeEvent(EffectSavedEvent event) {
    MediaLog.logDebug(TAG, "onMediaEditResourceChangeEvent");
    mediaChanged = true;
  }

  /**
   * Does nothing without edit params or when no media job exists. Both checks and the load run on
   * a bolts background task; the entity check comes first because it can fix the path that the MD5
   * check reads, and && skips the config check when it fails.
   */
  public final void initData() {
    if (editParams != null && SSZMediaManager.getInstance().getMediaJobCount() > 0) {
      bolts.Task.callInBackground(new Callable<Object>() {
        @Override
        public Object call() throws Exception {
          boolean isValid = isMediaEntityValid() && isMediaConfigValid();
          MediaLog.logDebug(TAG, "initData isValid=" + isValid);
          if (isValid) {
            checkNetworkAndLoad();
          } else {
            // May repeat what a validator already showed; it only sets the same visibilities
            // again, and an empty toast shows nothing.
            showErrorPage("");
          }
          return null;
        }
      });
    }

  }

  public final boolean hasStoragePermission() {
    // check file permission
    return StoragePermissions.INSTANCE.checkStoragePermission(this);
  }

  /**
   * Returns the text after the last slash, e.g. /x/y/a.jpg gives a.jpg; an empty path, a path
   * without a slash or one ending in a slash comes back unchanged.
   */
  public final String getFileName(String path) {
    try {
      if (!TextUtils.isEmpty(path) && path.contains("/")) {
        int index = path.lastIndexOf("/");
        if (index < path.length() - 1) {
          path = path.substring(index + 1);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return path;
  }

  /**
   * Reads the launch bundle, picks the first media entity and wires the network helper to a
   * DraftBoxCallback, then decides between closing, loading and asking for permission.
   */
  public void initView() {
    mediaEditView = findViewById(ViewIds.media_edit_view);
    mediaEditView.setMediaEditView(new MediaPickMediaEditView.MediaEditCallback() {
      @Override
      public void onEditDismiss() {
        // Dismissing the editor is treated like a back press, so the same save or discard rules
        // apply.
        shouldInterceptBack();
      }

      @Override
      public void onEditConfirm() {
        closeEditor();
      }
    });
    rootLayout = findViewById(ViewIds.root_layout);
    loadingView = findViewById(ViewIds.loading_view);
    emptyLayout = findViewById(ViewIds.empty_layout);
    messageView = findViewById(ViewIds.message_view);
    actionView = findViewById(ViewIds.action_view);
    titleView = findViewById(ViewIds.title_view);
    bottomToolLayout = findViewById(ViewIds.bottom_tool_layout);
    retryView = findViewById(ViewIds.retry_view);
    retryView.setText(ResourceUtils.getString(StringRes2.retry_label));
    // Tapping the title reloads through refreshPage, which is how the empty state retries.
    titleView.setOnClickListener(v -> refreshPage());

    editToolView = findViewById(ViewIds.edit_tool_view);
    editToolView.setOnEditToolCallback(new MediaPickEditToolView.EditToolCallback() {

      @Override
      public void onToolClick() {
        // The edit tool button closes the screen.
        finish();
      }
    });
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      if (bundle.containsKey("pick_story")) {
        editParams = (EditMediaParams) bundle.get("pick_story");
      }
      globalConfig = bundle.getParcelable("media_sdk_param");
      userId = bundle.getString("userId", "");
      draftBoxModel = bundle.getParcelable("draft_box_model");
      draftBoxDir = bundle.getString("draft_box_dir", "");
      String jobId = (editParams != null) ? editParams.getJobId() : "";
      MediaTimeRecorder.getInstance().startRecordFullUseDuration(jobId, "draft");
    }
    // A missing config is replaced by a default so later reads need no null checks; multiple video
    // is then turned off both here and on the config registered for this job.
    if (globalConfig == null) {
      globalConfig = new SSZMediaGlobalConfig();
    }
    globalConfig.getMultipleVideoConfig().setSupportMultipleVideo(false);
    SSZMediaGlobalConfig mediaGlobalConfig = MediaConfigUtil.getGlobalConfig(globalConfig.getJobId());
    if (mediaGlobalConfig != null) {
      mediaGlobalConfig.getMultipleVideoConfig().setSupportMultipleVideo(false);
    }
    // Only the first media item is edited; the helper is built from a model of it plus the draft
    // folder, and the entity's original audio path is cleared.
    if (editParams != null && editParams.getMediaArrayList().size() > 0) {
      currentEntity = editParams.getMediaArrayList().get(0);
      draftSaveTask = new DraftBoxNetworkHelper(getPageName(), EditPageModelFactory.INSTANCE.createModel(currentEntity), draftBoxDir, 0);
      draftCallback = new DraftBoxCallback(this);
      draftSaveTask.setCallback(draftCallback);
      currentEntity.setUserId(userId);
      currentEntity.setOriginalVideoAudioPath("");
    }
    biTrack = MediaTracker.getTrackingClient();
    mediaEditView.setBITrack(biTrack);
    resetViewState();
    initSaveDialog();
    // With no active media job the screen closes before any loading or permission request starts.
    if (SSZMediaManager.getInstance().getMediaJobCount() <= 0) {
      finish();
      return;
    }
    if (hasStoragePermission()) {
      MediaLog.logDebug(TAG, "SSZMediaDraftBoxActivity有权限 initData");
      initData();
    } else {
      MediaLog.logDebug(TAG, "SSZMediaDraftBoxActivity无权限，申请权限");
      requestPermission();
    }
  }

  /**
   * Loading state: spinner over the root layout, with the editor, empty view and bottom tools
   * hidden.
   */
  public final void resetViewState() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        rootLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        mediaEditView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        bottomToolLayout.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Called from DraftBoxCallback on success. On the first show only, it records the baseline
   * sticker hash, binds the params, reports the page view and locks the job; any queued toast is
   * shown and cleared on each call.
   */
  public final void showEditPage() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (isFinishing()) {
          return;
        }
        if (!TextUtils.isEmpty(toastMessage)) {
          ToastUtils.showShortToast(SSZMediaDraftBoxActivity.this, toastMessage);
          toastMessage = "";
        }
        rootLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        mediaEditView.setVisibility(View.VISIBLE);
        bottomToolLayout.setVisibility(View.GONE);
        if (!fromRestore) {
          if (currentEntity.getMediaRenderEntity() != null) {
            stickerHashCode = currentEntity.getMediaRenderEntity().getStickerHashCode();
          }
          mediaEditView.bindEditParams(editParams, SSZMediaDraftBoxActivity.this);
          mediaEditView.reportPageView(true);
          fromRestore = true;
          AppMediaManager.getManager().lockJob(getPageName());
        }
      }
    });
  }

  /**
   * Error state: the root layout and bottom tool layout are shown, and loading, editor and empty
   * views are hidden; an empty toast shows nothing.
   */
  public final void showErrorPage(String toast) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (isFinishing()) {
          return;
        }
        if (!TextUtils.isEmpty(toast)) {
          ToastUtils.showShortToast(SSZMediaDraftBoxActivity.this, toast);
        }
        loadingView.setVisibility(View.GONE);
        mediaEditView.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        bottomToolLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
      }
    });
  }

  // loadFailed: the draft could not be prepared; otherwise there is no network
  public final void showEmptyState(boolean loadFailed) {
    // Both cases share the title; only the message and action texts differ, and the title's click
    // listener from initView retries.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        rootLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        mediaEditView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        bottomToolLayout.setVisibility(View.GONE);
        titleView.setText(ResourceUtils.getString(StringRes2.empty_state_title));
        if (loadFailed) {
          messageView.setText(ResourceUtils.getString(StringRes2.load_failed_message));
          actionView.setText(ResourceUtils.getString(StringRes2.load_failed_action));
        } else {
          messageView.setText(ResourceUtils.getString(StringRes2.no_network_message));
          actionView.setText(ResourceUtils.getString(StringRes2.no_network_action));
        }
      }
    });
  }

  /**
   * Returns to the loading state, then repeats the network check and load on the calling thread.
   */
  public final void refreshPage() {
    resetViewState();
    checkNetworkAndLoad();
  }

  /**
   * Static and holding the activity weakly, so the pending helper does not keep a closed activity
   * reachable; results for a collected or finishing activity are dropped.
   */
  public static class DraftBoxCallback implements DraftBoxNetworkHelper.RefreshCallback {

    public WeakReference<SSZMediaDraftBoxActivity> activityRef;

    public DraftBoxCallback(SSZMediaDraftBoxActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onRefreshed(boolean success, String toast) {
      if (activityRef == null) {
        return;
      }
      SSZMediaDraftBoxActivity activity = activityRef.get();
      if (activity != null && !activity.isFinishing()) {
        if (!TextUtils.isEmpty(toast)) {
          // A non-empty toast is queued rather than shown, so showEditPage shows it on success;
          // after a failure it stays queued until a later successful load.
          activity.toastMessage = toast;
        }
        if (success) {
          activity.showEditPage();
        } else {
          activity.showEmptyState(true);
        }
      }
    }
  }
}
