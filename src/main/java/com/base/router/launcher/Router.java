package com.base.router.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavigationCallback;
import com.base.router.facade.template.IRouteGroup;
import com.base.router.facade.template.ISyringe;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Path router: a path "/group/rest" is looked up in the route table of its group
 * (com.base.router.routes.Router$$Group$$&lt;group&gt;, loaded on the group's first use) and the
 * activity found there is started with the postcard's extras.
 */
public final class Router {
    private static final String ROUTE_GROUP_PREFIX = "com.base.router.routes.Router$$Group$$";
    private static final String SYRINGE_SUFFIX = "$$Router$$Autowired";

    private static volatile Context appContext;
    private static volatile Router instance;

    private final Map<String, RouteMeta> atlas = new ConcurrentHashMap<>();
    private final Set<String> loadedGroups = ConcurrentHashMap.newKeySet();
    private final Map<String, ISyringe> syringes = new ConcurrentHashMap<>();
    private final Set<String> noSyringe = ConcurrentHashMap.newKeySet();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Router() {
    }

    /**
     * Keeps the application context used when navigation is given no Context. May be called again.
     */
    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * @param path "/group/rest"; the group is the first segment and must not be empty
     */
    public Postcard build(String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            throw new IllegalArgumentException("Route path must start with '/': " + path);
        }
        int end = path.indexOf('/', 1);
        if (end <= 1) {
            throw new IllegalArgumentException("Route path has no group: " + path);
        }
        return new Postcard(path, path.substring(1, end));
    }

    /**
     * Starts the activity of the postcard's route. Calls onLost when the group, the route or its
     * class is missing, the route is not an activity, or there is no Context; otherwise onFound,
     * then starts the activity on the main thread and calls onArrival. Returns null.
     */
    public Object navigation(Context context, final Postcard postcard, final NavigationCallback callback) {
        loadGroup(postcard.getGroup());
        RouteMeta meta = atlas.get(postcard.getPath());
        final Context ctx = context != null ? context : appContext;
        Class<?> destination = null;
        if (meta != null && meta.getType() == RouteType.ACTIVITY && ctx != null) {
            try {
                destination = meta.getDestination();
            } catch (ClassNotFoundException e) {
                destination = null;
            }
        }
        if (destination == null) {
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }

        if (callback != null) {
            callback.onFound(postcard);
        }
        final Intent intent = new Intent(ctx, destination);
        intent.putExtras(postcard.getExtras());
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                ctx.startActivity(intent);
                if (callback != null) {
                    callback.onArrival(postcard);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            mainHandler.post(start);
        }
        return null;
    }

    /**
     * Fills the target's fields through the injector of its class or the nearest superclass that
     * has one; does nothing when none has.
     */
    public void inject(Object target) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            ISyringe syringe = findSyringe(cls);
            if (syringe != null) {
                syringe.inject(target);
                return;
            }
        }
    }

    /**
     * Services are not provided: always null.
     */
    public <T> T navigation(Class<? extends T> service) {
        return null;
    }

    private synchronized void loadGroup(String group) {
        if (!loadedGroups.add(group)) {
            return;
        }
        try {
            IRouteGroup routeGroup = (IRouteGroup) Class.forName(ROUTE_GROUP_PREFIX + group)
                    .getConstructor().newInstance();
            routeGroup.loadInto(atlas);
        } catch (Exception e) {
            // No table for this group: its routes stay lost.
        }
    }

    private ISyringe findSyringe(Class<?> cls) {
        String name = cls.getName() + SYRINGE_SUFFIX;
        ISyringe syringe = syringes.get(name);
        if (syringe != null || noSyringe.contains(name)) {
            return syringe;
        }
        try {
            syringe = (ISyringe) Class.forName(name, true, cls.getClassLoader()).getConstructor().newInstance();
            syringes.put(name, syringe);
        } catch (Exception e) {
            noSyringe.add(name);
        }
        return syringe;
    }
}
