// Stand-in for the maker's ARouter path-variable plugin (arouter.plugin, a module absent from the
// checkout): routes declared with {placeholders} in their path (@Route(path = "/detail/{subjectId}"))
// are reached by URIs that carry the values in those places ("/detail/42"). forUri turns such a
// URI into the declared route's path with the values as query parameters
// ("/detail/{subjectId}?subjectId=42"), from which ARouter fills the route's @Autowired fields.
// The declared routes are read from ARouter's generated route tables.
package arouter.plugin;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ArouterPathVariableUtil {
    private static final String TAG = "ArouterPathVariable";
    private static final String WAREHOUSE = "com.alibaba.android.arouter.core.Warehouse";

    /** Every declared route path. */
    private static final Set<String> declaredPaths = new HashSet<>();
    /** The declared paths with placeholders, as segments. */
    private static final List<String[]> templates = new ArrayList<>();

    private ArouterPathVariableUtil() {
    }

    /** Reads the declared routes (ARouter must have been initialised). */
    public static void init(Context context) {
        load();
    }

    /**
     * The URI with its path turned into the declared route it matches and the placeholder values
     * added as query parameters; the URI itself when its path is a declared route or matches none.
     * Where several routes match, the one with the most fixed segments wins.
     */
    public static Uri forUri(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return uri;
        }
        synchronized (ArouterPathVariableUtil.class) {
            if (declaredPaths.isEmpty()) {
                load();
            }
            if (declaredPaths.contains(uri.getPath())) {
                return uri;
            }
            List<String> segments = uri.getPathSegments();
            String[] best = null;
            int bestFixed = -1;
            for (String[] template : templates) {
                int fixed = match(template, segments);
                if (fixed > bestFixed) {
                    best = template;
                    bestFixed = fixed;
                }
            }
            if (best == null) {
                return uri;
            }
            StringBuilder path = new StringBuilder();
            for (String segment : best) {
                path.append('/').append(segment);
            }
            Uri.Builder builder = uri.buildUpon().path(path.toString());
            for (int i = 0; i < best.length; i++) {
                if (isPlaceholder(best[i])) {
                    builder.appendQueryParameter(best[i].substring(1, best[i].length() - 1), segments.get(i));
                }
            }
            return builder.build();
        }
    }

    /** The number of fixed segments when the path fits the template, else -1. */
    private static int match(String[] template, List<String> segments) {
        if (template.length != segments.size()) {
            return -1;
        }
        int fixed = 0;
        for (int i = 0; i < template.length; i++) {
            if (isPlaceholder(template[i])) {
                continue;
            }
            if (!template[i].equals(segments.get(i))) {
                return -1;
            }
            fixed++;
        }
        return fixed;
    }

    private static boolean isPlaceholder(String segment) {
        return segment.length() > 2 && segment.startsWith("{") && segment.endsWith("}");
    }

    /** The route paths of ARouter's tables: the groups loaded so far and those not yet loaded. */
    @SuppressWarnings("unchecked")
    private static synchronized void load() {
        Set<String> paths = new HashSet<>();
        try {
            Class<?> warehouse = Class.forName(WAREHOUSE);
            Field routesField = warehouse.getDeclaredField("routes");
            routesField.setAccessible(true);
            Field groupsField = warehouse.getDeclaredField("groupsIndex");
            groupsField.setAccessible(true);
            Map<String, RouteMeta> routes = (Map<String, RouteMeta>) routesField.get(null);
            paths.addAll(routes.keySet());
            Map<String, Class<? extends IRouteGroup>> groups =
                    new HashMap<>((Map<String, Class<? extends IRouteGroup>>) groupsField.get(null));
            for (Class<? extends IRouteGroup> group : groups.values()) {
                Map<String, RouteMeta> groupRoutes = new HashMap<>();
                group.getConstructor().newInstance().loadInto(groupRoutes);
                paths.addAll(groupRoutes.keySet());
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read the route tables", e);
            return;
        }
        declaredPaths.clear();
        declaredPaths.addAll(paths);
        templates.clear();
        for (String path : paths) {
            if (!path.contains("{")) {
                continue;
            }
            List<String> segments = new ArrayList<>();
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(segment);
                }
            }
            templates.add(segments.toArray(new String[0]));
        }
    }
}
