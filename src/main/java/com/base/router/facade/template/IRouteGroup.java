package com.base.router.facade.template;

import com.base.annotation.model.RouteMeta;

import java.util.Map;

/**
 * Route table of one group, named com.base.router.routes.Router$$Group$$&lt;group&gt;.
 */
public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
