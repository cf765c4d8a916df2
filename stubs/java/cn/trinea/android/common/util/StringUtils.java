// Stand-in for trinea android-common's StringUtils (not served by any registry); the app calls its
// ProGuard names: a = isBlank, b = isEmpty.
package cn.trinea.android.common.util;

public class StringUtils {

    /** isBlank: null, empty or only whitespace. */
    public static boolean a(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** isEmpty: null or no characters. */
    public static boolean b(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
