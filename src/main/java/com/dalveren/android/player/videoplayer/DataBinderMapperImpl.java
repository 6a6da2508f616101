/*
 * Maps a layout resource id plus a root view's tag to the data-binding class for a single layout,
 * the video-play activity. The layout id is first turned into a local constant through layoutIds,
 * then the view's tag picks the binding. getLayoutId goes the other way, from tag to layout id.
 * Unknown inputs yield null or 0 rather than failing.
 */
package com.dalveren.android.player.videoplayer;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import playerbinding.VideoPlayBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ACTIVITYVIDEOPLAY = 1;

  /**
   * Keys are layout resource ids and values are the local constants. SparseIntArray.get returns 0
   * for an unmapped id, which the callers treat as not handled.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(1);
  static {
    layoutIds.put(playerresources.LayoutIds.activityVideoPlay, LAYOUT_ACTIVITYVIDEOPLAY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYVIDEOPLAY: {
          // Only this exact tag builds a binding. Any other tag on this layout throws instead of
          // returning null.
          if("layout/activity_video_play_0".equals(tag)) {
            return new VideoPlayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_play is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // A mapped layout whose first view is untagged throws. A tagged first view still falls through
    // to null, since no binding is built on this path.
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTags.layoutIdsByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BrIdNames.namesById.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lists the base-adapters mapper as the only dependency of this mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class BrIdNames {
    public static final SparseArray<String> namesById = new SparseArray<String>(1);
    static {
      // Id 0, named _all, is the only entry, so convertBrIdToString returns null for any other id.
      namesById.put(0, "_all");
    }
  }

  public static class LayoutTags {
    public static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(1);
    static {
      layoutIdsByTag.put("layout/activity_video_play_0", playerresources.LayoutIds.activityVideoPlay);
    }
  }
}
