package com.zaldetec.voiceforward.view.accessibility.wechatphonetutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * FloatingButtonService draws over other apps, so every start of it first checks the overlay
 * permission here.
 */
public class Permissionutil {
    /**
     * True when the overlay permission is granted (always before Android 6). Otherwise asks for it
     * with a toast, opens the system overlay settings of this app and returns false.
     */
    public static boolean ispremission(Context context) {
        // Settings.canDrawOverlays exists only from Android 6, so the version test has to come
        // first and short-circuits the call on older systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return true;
        }
        Toast.makeText(context, "请开启悬浮窗权限", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // A service or application context cannot start an activity without a new task; an
        // Activity context stays in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }
}
