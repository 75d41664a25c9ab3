/*
 * Converts between dp, sp and pixels using the display density, and reads the screen width.
 */
package com.ixnezo.utils.screen;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    public static int dp2px(Context ctx, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5, giving 5.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2sp(Context ctx, float px) {
        return px / ctx.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
