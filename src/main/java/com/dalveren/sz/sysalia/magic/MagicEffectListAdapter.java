/*
 * Runs the list of magic effects in a RecyclerView: each row shows a thumbnail, a name, and either
 * a download icon or a progress bar depending on the effect's state. A tap goes through
 * performClickMagicItem, which asks the MagicEffectCallback to act and records the pending
 * position in expectingIndex; it then sends a tracking event chosen by mode. The highlight is not
 * changed by the tap itself. It moves only when the host calls setSelectedIndex,
 * updateSelectionIfSelectedOnLast or clearMagicSelection, and every bind recomputes it from
 * selectedIndex. An automatic tap is queued in pendingClickPosition and fired the next time that
 * position is bound.
 */
package com.dalveren.sz.sysalia.magic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseListAdapter;
import media.thumbnail.ImageViewTarget;
import app.log3.MediaLog;
import res.DrawableIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.files.DisplayUtils;

import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashSet;

public class MagicEffectListAdapter extends BaseListAdapter<SSZMediaMagicEffectEntity> {

  private static final String TAG = "MagicEffectListAdapter";

  /**
   * Position drawn as selected. Integer.MIN_VALUE means no selection, because it never equals a
   * real adapter position.
   */
  public int selectedIndex = Integer.MIN_VALUE;
  /**
   * Position whose selection was handed to the listener but not yet confirmed. It is reset to
   * Integer.MIN_VALUE by a tap on a selected row or by cancelExpectingSelection.
   */
  public int expectingIndex = Integer.MIN_VALUE;
  /**
   * Set to true by every tap and to false by cancelExpectedSelectionStateChange. It decides
   * whether updateSelectionIfSelectedOnLast selects the expected position or restores
   * lastSelectedIndex.
   */
  public boolean panelVisible = true;

  public String jobId = "";
  /**
   * Read by toMediaTypeName and toInteractionName. Only 1 and 2 map to non-empty names, so the
   * default -1 reports empty strings.
   */
  public int mediaType = -1;
  public int cameraType = 0;
  /**
   * Holds the selection saved by clearMagicSelection, so updateSelectionIfSelectedOnLast can
   * restore it while the panel is hidden.
   */
  public int lastSelectedIndex = Integer.MIN_VALUE;
  public final Tracker tracker = MediaTracker.getTrackingClient();
  public MagicEffectCallback listener;
  public MagicEffectHelper magicHelper;
  /**
   * Positions whose thumbnail fade-in has already started. This class only adds to the set, so
   * rebinding a recycled row does not replay the fade.
   */
  public HashSet<Integer> animatedPositions = new HashSet<>();
  /**
   * Chooses the tracking event sent on a tap: 0 sends a panel click, 1 sends a magic click, and
   * any other value sends nothing.
   */
  public int mode;
  /**
   * Position to tap automatically on its next bind. -1 means none is pending.
   */
  public int pendingClickPosition = -1;

  public interface MagicEffectCallback {

    boolean canSelectEffect(SSZMediaMagicEffectEntity effect, int position);

    boolean canDeselectEffect(SSZMediaMagicEffectEntity effect);

    void onEffectSelected(SSZMediaMagicEffectEntity effect, int position);

    void onEffectUnselected(SSZMediaMagicEffectEntity effect);

    int getCurrentCount();

    void onImageLoadFailed();

    void onMagicListUpdated();

  }

  public static class MagicEffectViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout container;
    public ImageView iconView;
    public RoundedImageView thumbnail;
    public ProgressBar progressBar;
    public TextView nameText;

    public MagicEffectViewHolder(@NonNull View itemView) {
      super(itemView);
      container = itemView.findViewById(ViewIds.magicContainer);
      iconView = itemView.findViewById(ViewIds.magicDownloadIcon);
      thumbnail = itemView.findViewById(ViewIds.magicThumbnail);
      progressBar = itemView.findViewById(ViewIds.magicProgress);
      nameText = itemView.findViewById(ViewIds.magicName);
    }
  }

  public MagicEffectListAdapter(Context context) {
    super(context);
  }

  /**
   * Rebinds every row so that onBindViewHolder can find the pending position. The tap fires only
   * once that position is actually bound.
   */
  public void autoClickPosition(int position) {
    MediaLog.logDebug(TAG, "autoClickSpecificPosition: position = " + position);
    this.pendingClickPosition = position;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // With a null root, the item's root layout attributes are not resolved against the
    // RecyclerView parent.
    View view = LayoutInflater.from(context).inflate(ResourceIds.magicEffectItem, null, false);
    return new MagicEffectViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // This cast holds because onCreateViewHolder only ever creates MagicEffectViewHolder.
    MagicEffectViewHolder viewHolder = (MagicEffectViewHolder) holder;
    SSZMediaMagicEffectEntity effect = dataList.get(position);

    bindStateVisibility(viewHolder, effect);
    loadThumbnail(viewHolder.thumbnail, effect, position);
    viewHolder.nameText.setText(effect.getName());

    // The listener captures position and effect as they were at bind time, so the tap acts on that
    // entry until the row is rebound.
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A manual tap clears the recommendation flag; the automatic tap below sets it to true
        // instead.
        effect.setFromMagicRecommendation(false);
        performClickMagicItem(viewHolder, position, effect);

        // 处理埋点
        if (mode == 0) {
          // performClickMagicItem does not change selection, so isSelected still reports the row's
          // state from before the tap.
          tracker.trackMagicPanelClick(
              jobId,
              toMediaTypeName(mediaType),
              toInteractionName(mediaType),
              effect.getUuid(),
              effect.getTabName(),
              effect.getLocation(),
              effect.hasDownloaded(),
              listener == null ? 0 : listener.getCurrentCount(),
              viewHolder.itemView.isSelected()
          );
        } else if (mode == 1) {
          tracker.trackMagicClick(
              jobId,
              effect.getUuid(),
              position,
              effect.getTabName(),
              effect.getState() == 4,
              viewHolder.itemView.isSelected(),
              cameraType
          );
        }
      }
    });

    MediaLog.logInfo(TAG, "Magic mCurrentSelectMagicEffect: " + this.selectedIndex);
    // Recycled holders keep their old selected flag, so each bind must set it explicitly either
    // way.
    if (position == selectedIndex) {
      MediaLog.logInfo(TAG, "Magic position selected: " + position);
      viewHolder.itemView.setSelected(true);
    } else {
      MediaLog.logInfo(TAG, "Magic position deselected: " + position);
      viewHolder.itemView.setSelected(false);
    }

    // Handle auto click
    if (position == pendingClickPosition) {
      // The pending position is cleared before posting so that later rebinds do not tap again.
      // post runs the tap after the current layout pass.
      pendingClickPosition = -1;
      viewHolder.itemView.post(new Runnable() {
        @Override
        public void run() {
          effect.setFromMagicRecommendation(true);
          performClickMagicItem(viewHolder, position, effect);
        }
      });
    }

  }

  /**
   * Maps state to row widgets: states -2, -1 and 0 show the download icon, 2 shows the progress
   * bar, and any other state shows neither.
   */
  public final void bindStateVisibility(MagicEffectViewHolder holder,
      SSZMediaMagicEffectEntity effect) {
    // Both widgets are hidden first because a recycled holder still shows the previous entry's
    // visibility.
    hideItemViews(holder);

    // Set appropriate view based on state
    int magicState = effect.getState();
    if (magicState == -2
        || magicState == -1
        || magicState == 0) {
      holder.iconView.setVisibility(View.VISIBLE);
    } else if (magicState == 2) {
      holder.progressBar.setVisibility(View.VISIBLE);
    }

    // Additional check for magic mode 1
    if (effect.getMagicMode() == 1 && magicHelper != null) {
      // For mode 1 effects the icon is shown whenever no model download is needed, unless the
      // state is 2. For example, state 4 hides both widgets in the block above, but here it shows
      // the icon.
      if (!magicHelper.needsModelDownload() && magicState != 2) {
        holder.progressBar.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.VISIBLE);
      }
    }
  }

  public final void loadThumbnail(RoundedImageView imageView, SSZMediaMagicEffectEntity effect,
      final int position) {
    try {
      int screenWidth = DisplayUtils.getScreenWidth(context);
      // Requests a square of one fifth of the screen width, for example 216 px on a 1080 px
      // screen.
      int defaultSize = screenWidth / 5;

      SSZMediaImageLoader.getLoader(context)
          .loadPath(effect.getImageUrl())
          .setOverrideSize(defaultSize, defaultSize)
          .applyDefaults()
          .setPlaceholder(DrawableIds.magicPlaceholder)
          .setErrorResource(DrawableIds.magicPlaceholder)
          .withTag("media_sdk_photo_tag").asBuilder()
          .setBitmapConfig(Bitmap.Config.RGB_565)
          .loadIntoTarget(new ImageViewTarget(imageView) {

            @Override
            public void onResourceReady(Bitmap bitmap) {
              // The position is recorded before the drawable is checked, so a null drawable at
              // this point means that position never fades in.
              if (!animatedPositions.contains(position)) {
                animatedPositions.add(position);
                Drawable drawable = imageView.getDrawable();
                if (drawable == null) {
                  return;
                }

                // Animates the drawable's alpha up to 255 over 500 ms on each update, giving a
                // one-time fade-in per position.
                ValueAnimator animator = ValueAnimator.ofInt(255);
                animator.setDuration(500L);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                  @Override
                  public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    drawable.setAlpha(value);
                  }
                });
                animator.start();
              }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
              // A failed load only notifies the listener; the error resource set above is what the
              // row shows.
              if (listener != null) {
                listener.onImageLoadFailed();
              }
            }
          });
    } catch (Exception e) {
      // Any exception from building or starting the load is only logged, and the row keeps
      // whatever image it had.
      MediaLog.logDebug(TAG, e.getMessage());
    }
  }

  public final void hideItemViews(MagicEffectViewHolder holder) {
    holder.iconView.setVisibility(View.INVISIBLE);
    holder.progressBar.setVisibility(View.INVISIBLE);
  }

  /**
   * Uses the row's current selected flag to choose between the deselect and select paths. It never
   * changes selectedIndex itself.
   */
  public final void performClickMagicItem(RecyclerView.ViewHolder holder, int position,
      SSZMediaMagicEffectEntity magicEffect) {
    panelVisible = true;
    MediaLog.logInfo(TAG, "Magic performClickMagicItem: position = " + position);

    if (holder.itemView.isSelected()) {
      // On the deselect path the pending expectation is dropped in every case, even when no
      // listener is set.
      expectingIndex = Integer.MIN_VALUE;
      if (listener != null && !listener.canDeselectEffect(magicEffect)) {
        listener.onEffectUnselected(magicEffect);
      }
    } else {
      if (listener != null && !listener.canSelectEffect(magicEffect, position)) {
        // The position is stored before onEffectSelected is called, so a confirmation arriving
        // during that call can match it through updateSelectionIfSelectedOnLast.
        expectingIndex = position;
        listener.onEffectSelected(magicEffect, position);
      }
    }
  }

  public void setSelectedIndex(int newMagicSelection) {
    this.selectedIndex = newMagicSelection;
    // A full rebind is used because both the old and the new selected rows must redraw.
    notifyDataSetChanged();
  }

  public void cancelExpectedSelectionStateChange() {
    // Only clears the visibility flag. The next tap sets it back to true.
    panelVisible = false;
    MediaLog.logInfo(TAG,
        "Magic cancelExpectedSelectionStateChange magicPanelIsVisibleAtTheMoment = false");
  }

  public void cancelExpectingSelection() {
    MediaLog.logInfo(TAG, "Magic cancelExpectingSelection");
    this.expectingIndex = Integer.MIN_VALUE;
  }

  public void updateSelectionIfSelectedOnLast(int position) {
    MediaLog.logInfo(TAG, "Magic tryUpdateSelectionStateIfWasSelectedOnLast at: " + position);
    // Acts only when position is the expected one and not already selected. For example, with
    // expectingIndex 3 and selectedIndex 1, a call with 3 selects 3 if the panel is visible,
    // otherwise it restores lastSelectedIndex. Only position is refreshed, so the old row's
    // highlight stays until it is next rebound.
    if (this.selectedIndex != position && expectingIndex == position) {
      if (panelVisible) {
        this.selectedIndex = position;
      } else {
        this.selectedIndex = lastSelectedIndex;
      }
      notifyItemChanged(position);
    }
  }

  /*===========Public methods===========*/
  public SSZMediaMagicEffectEntity getEntityAt(int index) {
    // Returns null when there is no list or the index is at or past its size.
    if (dataList == null || index >= dataList.size()) {
      return null;
    }
    return dataList.get(index);
  }

  public void clearMagicSelection() {
    MediaLog.logInfo(TAG, "Magic clearMagicSelection: mCurrentSelectMagicEffectIndex = " + selectedIndex);
    // The guard keeps the sentinel from being saved as lastSelectedIndex or passed to
    // notifyItemChanged.
    if (selectedIndex != Integer.MIN_VALUE) {
      lastSelectedIndex = selectedIndex;
      selectedIndex = Integer.MIN_VALUE;
      notifyItemChanged(lastSelectedIndex);
    }
  }

  public void updateMagicDownloadState(int state, int position) {
    MediaLog.logDebug(TAG, "Magic updateMagicDownloadState: " + state + " at position: " + position);
    if (dataList == null) {
      return;
    }

    // The entity is changed in place, and the refresh lets bindStateVisibility redraw the icon or
    // progress bar for the new state.
    SSZMediaMagicEffectEntity entity = dataList.get(position);
    entity.setState(state);
    notifyItemChanged(position);
  }

  public void updateMagicPath(String path, int position) {
    MediaLog.logDebug(TAG, "Magic updateMagicPath: magicPath = " + path + " position = " + position);
    if (dataList == null) {
      return;
    }

    SSZMediaMagicEffectEntity entity = dataList.get(position);
    entity.setMagicPath(path);
    // No refresh follows, because nothing bound to the row reads the path.
    dataList.set(position, entity);
  }

  /**
   * id is used both as the list index and as the reported position. currentFrom 0 sends the
   * impression event with cameraTabId and magicLocation; any other value sends the edit impression
   * with returnTabPosition.
   */
  public void reportMagicItemClick(int id, int currentFrom, String cameraTabId, int magicLocation, int returnTabPosition) {
    SSZMediaMagicEffectEntity e = getDataList().get(id);
    if (0 == currentFrom) {
      tracker.trackMagicImpressionEvent(jobId, cameraTabId, toInteractionName(mediaType), e.getUuid(), e.getTabName(), e.getLocation(), (e.getState() == 4), magicLocation);
    }
    else {
      tracker.trackEditMagicImpression(jobId, e.getUuid(), id, e.getTabName(), (e.getState() == 4), returnTabPosition);
    }
  }

  /*===========Tracker===========*/
  public final String toInteractionName(int mediaType) {
    if (mediaType == 1) {
      return "single_capture";
    } else if (mediaType == 2) {
      return "mixed_interaction";
    } else {
      return "";
    }

  }

  public final String toMediaTypeName(int mediaType) {
    if (mediaType == 1) {
      return "photo";
    } else if (mediaType == 2) {
      return "video";
    } else {
      return "";
    }
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public int getExpectingIndex() {
    return expectingIndex;
  }

  public void setMediaType(int mediaType) {
    this.mediaType = mediaType;
  }

  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  public void setListener(MagicEffectCallback listener) {
    this.listener = listener;
  }

  public void setMagicHelper(MagicEffectHelper magicHelper) {
    this.magicHelper = magicHelper;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setCameraType(int cameraType) {
    this.cameraType = cameraType;
  }
}
