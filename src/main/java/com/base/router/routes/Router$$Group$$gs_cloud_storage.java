package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table for group "gs_cloud_storage". Entries are added to the shared atlas map under their path key.
 */
public class Router$$Group$$gs_cloud_storage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The two String parameters carry type code 8, the long one code 4.
    atlas.put("/gs_cloud_storage/ArchiveManagerActivity", RouteMeta.build(getClass().getClassLoader(), RouteType.ACTIVITY, "com.gs.cloudstorage.archive.ArchiveManagerActivity", "/gs_cloud_storage/archivemanageractivity", "gs_cloud_storage", new HashMap<String, Integer>(){{put("localFilePath", 8); put("localArchiveDesc", 8); put("localArchiveTime", 4); }}, -1, Integer.MIN_VALUE));
  }
}
