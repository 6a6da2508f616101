package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalveren.android.react.impl.activity.BusinessReactActivity;
import com.dalveren.android.react.impl.activity.stubs.RNStubs1;
import com.dalveren.android.react.impl.activity.stubs.RNStubs10;
import com.dalveren.android.react.impl.activity.stubs.RNStubs2;
import com.dalveren.android.react.impl.activity.stubs.RNStubs3;
import com.dalveren.android.react.impl.activity.stubs.RNStubs4;
import com.dalveren.android.react.impl.activity.stubs.RNStubs5;
import com.dalveren.android.react.impl.activity.stubs.RNStubs6;
import com.dalveren.android.react.impl.activity.stubs.RNStubs7;
import com.dalveren.android.react.impl.activity.stubs.RNStubs8;
import com.dalveren.android.react.impl.activity.stubs.RNStubs9;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table for the "react" group: the React Native host activity and its ten stub routes.
 */
public class ARouter$$Group$$react implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Parameter types are ARouter's TypeKind ordinals; 8 is String.
    atlas.put("/react/REACT_STUB_1", RouteMeta.build(RouteType.ACTIVITY, RNStubs1.class, "/react/REACT_STUB_1", "react", null, -1, Integer.MIN_VALUE));
    atlas.put("/react/REACT_STUB_10", RouteMeta.build(RouteType.ACTIVITY, RNStubs10.class, "/react/REACT_STUB_10", "react", null, -1, Integer.MIN_VALUE));
    atlas.put("/react/REACT_STUB_2", RouteMeta.build(RouteType.ACTIVITY, RNStubs2.class, "/react/REACT_STUB_2", "react", null, -1, Integer.MIN_VALUE));
    atlas.put("/react/REACT_STUB_3", RouteMeta.build(RouteType.ACTIVITY, RNStubs3.class, "/react/REACT_STUB_3", "react", null, -1, Integer.MIN_VALUE));
    atlas.put("/react/REACT_STUB_4", RouteMeta.build(RouteType.ACTIVITY, RNStubs4.class, "/react/REACT_STUB_4", "react", null, -1, Integer.MIN_VALUE));
    atlas.put("/react/REACT_STUB_5", RouteMeta.build(RouteType.ACTIVITY, RNStubs5.class, "/react/REACT_STUB_5", "react", null, -1, Integer.MIN_VALUE));
    atlas.put("/react/REACT_STUB_6", RouteMeta.build(RouteType.ACTIVITY, RNStubs6.class, "/react/REACT_STUB_6", "react", null, -1, Integer.MIN_VALUE));
    atlas.put("/react/REACT_STUB_7", RouteMeta.build(RouteType.ACTIVITY, RNStubs7.class, "/react/REACT_STUB_7", "react", null, -1, Integer.MIN_VALUE));
    atlas.put("/react/REACT_STUB_8", RouteMeta.build(RouteType.ACTIVITY, RNStubs8.class, "/react/REACT_STUB_8", "react", null, -1, Integer.MIN_VALUE));
    atlas.put("/react/REACT_STUB_9", RouteMeta.build(RouteType.ACTIVITY, RNStubs9.class, "/react/REACT_STUB_9", "react", null, -1, Integer.MIN_VALUE));
    atlas.put("/react/react_activity", RouteMeta.build(RouteType.ACTIVITY, BusinessReactActivity.class, "/react/react_activity", "react", new HashMap<String, Integer>() {{put("bundleName", 8); put("moduleName", 8); put("propsString", 8); }}, -1, Integer.MIN_VALUE));
  }
}
