package com.zaldetec.voiceforward.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.view.sonview.my.member.MemberActivity;

/**
 * The app's small question dialogs: free use for non-members, free uses spent, the Android/data
 * folder grant, and a new file name.
 */
public class Showdiogfree {

    /** The user chose to go on (use the free try, or grant the folder). */
    public interface Isfreelistener {
        /**
         * Called after the dialog is dismissed.
         */
        void onCancelfree();
    }

    /** The user entered a non-empty name. */
    public interface Isfreelisteners {
        void onCancelstr(String str);
    }

    /**
     * Back or an outside tap closes the dialog without calling any listener.
     */
    private AlertDialog show(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.show();
        return dialog;
    }

    private static void open(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Free-use dialog: text, the remaining count ("n/1"); "立即使用" calls onCancelfree, "开通会员"
     * opens memberActivity.
     */
    public void start(final Context context, String text, String number, final Class<?> memberActivity, final Isfreelistener listener) {
        // Inflated with no parent, so the root's layout params are dropped and the dialog sizes
        // the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_free, null);
        ((TextView) view.findViewById(R.id.free_text)).setText(text);
        ((TextView) view.findViewById(R.id.free_count)).setText("今日剩余免费次数：" + number);
        final AlertDialog dialog = show(context, view);
        view.findViewById(R.id.free_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // listener must not be null; it is called without a check.
                listener.onCancelfree();
            }
        });
        view.findViewById(R.id.free_openvip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens whatever class the caller passes, while showdiogopenvip always opens
                // MemberActivity.
                open(context, memberActivity);
            }
        });
    }

    /** The free uses are spent: offers the member centre. */
    public void showdiogopenvip(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_openvip, null);
        final AlertDialog dialog = show(context, view);
        view.findViewById(R.id.openvip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.openvip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open(context, MemberActivity.class);
            }
        });
    }

    /** Explains the Android/data folder grant; "去授权" calls onCancelfree. */
    public void showsystime(Context context, final Isfreelistener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_systime, null);
        final AlertDialog dialog = show(context, view);
        view.findViewById(R.id.systime_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.systime_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only confirm calls the listener; cancel just closes.
                listener.onCancelfree();
            }
        });
    }

    /** Asks a new file name; an empty name is refused with a toast and the dialog stays. */
    public void showeditname(final Context context, final Isfreelisteners listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_editname, null);
        final EditText editText = view.findViewById(R.id.editname_edit);
        final AlertDialog dialog = show(context, view);
        view.findViewById(R.id.editname_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.editname_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name of only spaces counts as empty.
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "请输入文件名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissed only after the check, so an empty entry leaves the dialog open for
                // another try.
                dialog.dismiss();
                listener.onCancelstr(name);
            }
        });
    }
}
