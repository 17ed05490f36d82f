/*
 * Registers the gsc_web route group into the shared route map when the router loads this group.
 * Its one entry maps /gsc_web/ContainerActivity to an activity class by name, with a lowercased
 * path, the group name, and the parameter keys it accepts, each tagged with type code 8.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class Router$$Group$$gsc_web implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_web/ContainerActivity", RouteMeta.build(getClass().getClassLoader(), RouteType.ACTIVITY, "com.calvalio.webcontainer.outer.WebContainerActivity", "/gsc_web/containeractivity", "gsc_web", new HashMap<String, Integer>(){{put("web_size", 8); put("container_matching_url", 8); put("web_business_device_info", 8); put("route", 8); put("container_height", 8); put("container_url_extra_object", 8); put("web_business_game_info", 8); put("enable_close", 8); put("url", 8); put("auto_params", 8); put("container_width", 8); put("web_business_user_info", 8); }}, -1, Integer.MIN_VALUE));
  }
}
