/*
 * Registers the rv_item_problems layout with the data binding framework and builds
 * ItemViewBindingImpl for it. A layout resource id is first turned into a local index through
 * layoutIds, and the root view's tag is then verified before the binding is constructed. The
 * nested tables serve tag-to-layout and binding-id-to-name queries, and the base adapters mapper
 * is returned as the only dependency.
 */
package com.dalveren.hamster.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.binding.ItemViewBindingImpl;
import com.dalveren.hamster.core.R;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.rv_item_problems, 1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view,
      int layoutId) {
    // Absent keys read as 0, so layouts not registered here fall through and return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only the exact tag layout/rv_item_problems_0 is accepted. A null tag has already
          // thrown RuntimeException, and any other tag throws IllegalArgumentException.
          if("layout/rv_item_problems_0".equals(tag)) {
            return new ItemViewBindingImpl(dataBindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_problems is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views,
      int layoutId) {
    // The multi-view overload builds nothing: after the empty-array and tag checks its switch is
    // empty, so it returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag missing from the map yields 0.
    Integer tmpVal = BaseLayoutIdMap.layoutIdsByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Returns null for ids other than 0 and 1; for example, 1 gives item.
    String tmpVal = BaseBrIdNames.brNames.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class BaseLayoutIdMap {
    public static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(1);

    static {
      layoutIdsByTag.put("layout/rv_item_problems_0", R.layout.rv_item_problems);
    }
  }

  public static class BaseBrIdNames {
    public static final SparseArray<String> brNames = new SparseArray<String>(2);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "item");
    }
  }
}
