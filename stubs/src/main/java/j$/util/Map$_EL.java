// Stand-in for the desugar library's Map helpers, under the decompiled name the app uses: hands on
// to java.util.Map.
package j$.util;

import java.util.Map;
import java.util.function.BiConsumer;

public final class Map$_EL {
    private Map$_EL() {
    }

    public static Object getOrDefault(Map map, Object key, Object defaultValue) {
        return map.getOrDefault(key, defaultValue);
    }

    public static void forEach(Map map, BiConsumer action) {
        map.forEach(action);
    }
}
