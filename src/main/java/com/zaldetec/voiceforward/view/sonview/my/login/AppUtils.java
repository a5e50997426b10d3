/*
 * Converts lengths between dp and pixels by the display density and reads the default display's
 * size in pixels; all methods are static and keep no state.
 */
package com.zaldetec.voiceforward.view.sonview.my.login;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 50 dp
            // at density 2.75 gives 137.5 + 0.5, which becomes 138.
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            return (int) (dpValue);
        }
    }
    public static int px2dp(Context ctx,float pxValue){
        try {
            final float scale = ctx.getResources().getDisplayMetrics().density;
            return (int)(pxValue/scale + 0.5f);
        } catch (Exception e) {
            return (int) (pxValue);
        }
    }

    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // With no window manager the metrics keep their default of 0, so 0 is returned; the height
        // method works the same way.
        return dm.widthPixels;
    }
    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }
}
