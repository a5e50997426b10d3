package com.zaldetec.voiceforward.view.sonview.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.weixin.tool.util.SharedUtil;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.entity.Contactentity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the service contact from the server and copies it to the clipboard.
 */
public class ContactmeActivity extends AppCompatActivity {
    private TextView contacttext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contacttext = findViewById(R.id.contacttext);
        findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to copy until the contact has arrived.
                if (TextUtils.isEmpty(contacttext.getText())) {
                    Toast.makeText(ContactmeActivity.this, "暂无客服信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                copyToClipboard(ContactmeActivity.this, contacttext.getText().toString());
                Toast.makeText(ContactmeActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        getcontact();
    }

    //获取客服微信
    private void getcontact() {
        // The request runs on the io thread and answers on the main thread, so its callbacks can
        // touch the views and show toasts.
        ApiRetrofit.getInstance().getApiService().getSaleCode(getString(R.string.joinType), SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Contactentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("getSaleCode completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        // On failure the contact stays empty, so copy keeps answering 暂无客服信息.
                        Toast.makeText(ContactmeActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Contactentity entity) {
                        System.out.println(entity.toString());
                        // An answer without info or without a WeChat code shows the server's
                        // message and leaves the contact empty.
                        if (entity.getInfo() != null && !TextUtils.isEmpty(entity.getInfo().getWxCode())) {
                            contacttext.setText(entity.getInfo().getWxCode());
                        } else {
                            Toast.makeText(ContactmeActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Puts text on the clipboard as plain text; callers show their own toast.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is only the clip's description; the copied content is the given text.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
