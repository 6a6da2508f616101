/*
 * Maps layout resource ids and layout tags to the generated data binding classes of two layouts,
 * and lists two further mappers. getDataBinder turns the global layout id into a local constant
 * through layoutIds, then checks the root view's tag against the expected string before building
 * the binding. getLayoutId goes the other way, from tag to layout id. Unknown ids and tags give
 * null or 0.
 */
package com.dalveren.foody.camera.camerax;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.CameraLayoutBindingImpl;
import app.binding.VisibilityLayoutBinding;
import app.common.res.LayoutResIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, which the
     * > 0 test in getDataBinder reads as an unknown layout.
     */
    private static final int LAYOUT_ACTIVITY_CAPTURE = 1;
    private static final int LAYOUT_ACTIVITYPICTURE = 2;

    /**
     * Keyed by resource id; the same two ids appear in LayoutIdMap keyed by tag, so both tables
     * must change together.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(2);

    static {
        layoutIds.put(LayoutResIds.CAMERA_LAYOUT, LAYOUT_ACTIVITY_CAPTURE);
        layoutIds.put(LayoutResIds.LAYOUT_TWO, LAYOUT_ACTIVITYPICTURE);
    }


    public static class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIdByTag = new HashMap<>(2);

        static {
            layoutIdByTag.put("layout/activity_capture_0", LayoutResIds.CAMERA_LAYOUT);
            layoutIdByTag.put("layout/activity_picture_0", LayoutResIds.LAYOUT_TWO);
        }
    }

    public static class BrIdNames {
        /**
         * convertBrIdToString returns null for any id other than these two.
         */
        public static final SparseArray<String> brIdNames = new SparseArray<String>(2);

        static {
            brIdNames.put(0, "_all");
            brIdNames.put(1, "viewmodel");
        }
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
                                         View view, int layoutId) {
        // Example: an id not registered in the static block maps to 0 and falls through to return
        // null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // For a known layout, a view without a tag is treated as an error and throws instead
            // of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITY_CAPTURE: {
                    // The literal is the receiver of equals, so a tag that is not a String never
                    // matches and leads to the exception.
                    if ("layout/activity_capture_0".equals(tag)) {
                        return new CameraLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_capture is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYPICTURE: {
                    if ("layout/activity_picture_0".equals(tag)) {
                        return new VisibilityLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_picture is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
                                         View[] views, int layoutId) {
        // A null or empty array returns before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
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
        // A tag with no entry gives 0 rather than a NullPointerException from unboxing.
        final Integer tmpVal = LayoutIdMap.layoutIdByTag.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = BrIdNames.brIdNames.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A new list with new instances of both mappers, one from the data binding library's base
        // adapters and one from another package, is built on every call.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.dalveren.android.player.videoplayer.DataBinderMapperImpl());
        return result;
    }
}
