// Stand-in for iknow's android utils (not served by any registry): init keeps the application context.
package iknow.android.utils;

import android.content.Context;

public class BaseUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
