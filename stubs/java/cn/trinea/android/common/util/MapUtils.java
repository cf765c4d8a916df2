// Stand-in for trinea android-common's MapUtils (not served by any registry); a = isEmpty.
package cn.trinea.android.common.util;

import java.util.Map;

public class MapUtils {

    /** isEmpty: null or no entries. */
    public static <K, V> boolean a(Map<K, V> map) {
        return map == null || map.size() == 0;
    }
}
