package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalveren.android.widgets.photoviewer.view.PhotoViewActivity;

import java.util.Map;

/**
 * Route table for the "base" group.
 */
public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/base/photo_view", RouteMeta.build(RouteType.ACTIVITY, PhotoViewActivity.class, "/base/photo_view", "base", null, -1, Integer.MIN_VALUE));
  }
}
