/*
 * Fills the router's "player" group table with its single route, /player/video_player, which opens
 * VideoPlayerActivity with the same two parameter keys and type codes as the driver group's
 * vide_player route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalveren.android.player.videoplayer.VideoPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$player implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/player/video_player", RouteMeta.build(RouteType.ACTIVITY, VideoPlayerActivity.class, "/player/video_player", "player", new HashMap<String, Integer>() {{put("K_SHOW_CONFIRM_BUTTON", 0); put("K_VIDEO_PREVIEW_URI", 8); }}, -1, Integer.MIN_VALUE));
  }
}
