/*
 * Data binding mapper for a single layout, AppConfigProvider.ITEM_LAYOUT, which it maps to local
 * id 1. It creates a ChatItemBindingImpl only when the root view's tag is that layout's exact tag
 * string. It also maps a tag string to a layout id, maps BR ids 0 to 2 to names, and lists the
 * base adapters mapper as its one dependency.
 */
package com.dalveren.sz.sdkversions;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import chat.ui.binding.ChatItemBindingImpl;
import sdkinfo.AppConfigProvider;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ITEMSDKINFO = 1;
    /**
     * Maps a layout resource id to a local constant; get returns 0 for unknown ids, and the code
     * treats that as "not this module's layout".
     */
    public static final SparseIntArray sparseIntArray = new SparseIntArray(1);

    static {
        sparseIntArray.put(AppConfigProvider.ITEM_LAYOUT, LAYOUT_ITEMSDKINFO);
    }

    public DataBinderMapperImpl() {
    }

    /**
     * 收集编译期生成的DataBinderMapper
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    public static class InnerBrLookup {
        /**
         * Ids outside 0 to 2 return null from convertBrIdToString.
         */
        public static final SparseArray<String> sKeys = new SparseArray<String>(4);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "style");
            sKeys.put(2, "info");
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for a null or unknown tag, meaning no layout is known for it.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    // 获取布局对应的所有View的DataBinding
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Multi-root variant: for the known layout it only checks that the first view has a tag.
        // It returns null for every input that does not throw.
        if (views == null || views.length == 0) {
            return null;
        }
        if (sparseIntArray.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    // 获取布局DataBinding
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A result of 0 means the layout is not handled here, and the call falls through to return
        // null.
        int localizedLayoutId = sparseIntArray.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ITEMSDKINFO: {
                    // The tag must match exactly, including the "_0" suffix; any other non-null
                    // tag throws IllegalArgumentException instead of returning null.
                    if ("layout/sdkversions_item_sdk_info_0".equals(tag)) {
                        return new ChatItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for sdkversions_item_sdk_info is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    // 获取BR
    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            // Keyed by the same tag string that getDataBinder checks, so
            // getLayoutId("layout/sdkversions_item_sdk_info_0") yields ITEM_LAYOUT.
            sKeys.put("layout/sdkversions_item_sdk_info_0", AppConfigProvider.ITEM_LAYOUT);
        }
    }
}
