package com.zaldetec.voiceforward.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * A loading dialog (a spinning ProgressBar) that the user cannot dismiss; closedialog() closes it.
 * The framework AlertDialog works whatever theme the calling activity has.
 */
public class Showbuffer {
    private AlertDialog dialog;

    public Showbuffer showdialog(Activity activity) {
        ProgressBar progressBar = new ProgressBar(activity);
        // 24dp converted to pixels, e.g. 48 px at density 2.0.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        dialog = new AlertDialog.Builder(activity)
                .setView(progressBar)
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // On a finishing activity the dialog is built but not shown. closedialog then finds it not
        // showing and does nothing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return this;
    }

    public void closedialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
