// Stand-in for trinea android-common's ToastUtils (not served by any registry): shows a Toast.
// The app calls it as a(ctx, text, duration), a(ctx, text) and show(ctx, text).
package cn.trinea.android.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void a(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void a(Context context, CharSequence text) {
        a(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        a(context, text, Toast.LENGTH_SHORT);
    }
}
