package com.zaldetec.voiceforward.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. It hands over to MainActivity at once, which decides between the walkthrough and
 * the main tabs.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() right after the start keeps this empty launcher out of the back stack, so back
        // from MainActivity leaves the app.
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    /**
     * This app's own PackageInfo (versionName for the statistics, versionCode for the update check).
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic fields only, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The running app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
