/*
 * Registers a single ARouter route group. register adds an instance to the router, and the router
 * then calls loadInto, which maps one path to CommonWebViewFragment.
 */
package com.obraren.web;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

/**
 * The route of the H5 tab fragment, added after ARouter.init (ARouter 1.5's compiler and API know only
 * support-library fragments). ARouter sets no arguments on an androidx fragment: the caller sets the
 * postcard's extras on it.
 */
public class WebRoutes implements IRouteGroup {

    public static void register() {
        ARouter.getInstance().addRouteGroup(new WebRoutes());
    }

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The map key keeps its capitals, but the stored path is lowercase. The route is a
        // FRAGMENT in group "web", with no parameter type map, priority -1 and extra value
        // Integer.MIN_VALUE.
        atlas.put("/web/CommonWebViewFragment", RouteMeta.build(RouteType.FRAGMENT, CommonWebViewFragment.class,
                "/web/commonwebviewfragment", "web", null, -1, Integer.MIN_VALUE));
    }
}
