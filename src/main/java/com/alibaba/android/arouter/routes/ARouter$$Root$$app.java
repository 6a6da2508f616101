package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Maps the app module's groups to their table classes, loaded when a group is first used.
    routes.put("driver", ARouter$$Group$$driver.class);
    routes.put("main", ARouter$$Group$$main.class);
  }
}
