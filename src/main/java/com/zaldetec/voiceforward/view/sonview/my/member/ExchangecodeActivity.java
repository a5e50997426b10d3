/*
 * Lets the user type or paste a redemption code and submit it for the stored user ID. A tap on the
 * exchange button checks the text locally with isBase64 and only then calls exchange, whose server
 * answer opens the success or the fail screen on top of this one. Clipboard text is captured into
 * cont half a second after each resume, and the paste button copies that captured value into the
 * field. This screen does not finish when a result screen opens, so closing that screen returns
 * here.
 */
package com.zaldetec.voiceforward.view.sonview.my.member;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.weixin.tool.util.SharedUtil;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.entity.Codeentity;
import com.zaldetec.voiceforward.util.OnMultiClickListener;
import com.zaldetec.voiceforward.view.main.activity.MainActivity;

import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExchangecodeActivity extends AppCompatActivity {
    private EditText freepurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangecode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        freepurchase = findViewById(R.id.freepurchase);
        // An empty field shows the empty-code toast. A code that fails isBase64 shows the
        // wrong-code toast; a well-formed one goes to the server.
        findViewById(R.id.exchange).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String s = freepurchase.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + s);
                    if (!isBase64(s)) {
                        Toast.makeText(ExchangecodeActivity.this, "兑换码不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        // The same stripping that isBase64 applied is done again, so the text sent
                        // is the 12 characters that passed the check: " AbCd EfGh IjKl " is sent
                        // as "AbCdEfGhIjKl".
                        exchange(s.replaceAll("\r\n|\r|\n| ", ""));
                    }
                } else {
                    Toast.makeText(ExchangecodeActivity.this, "兑换码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.paste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cont stays null until getPasteString has seen non-empty plain text, so a tap
                // before the first read does nothing. After a paste the caret moves to the end of
                // the pasted text.
                if(cont!=null){
                    freepurchase.setText(cont);
                    if(cont.length()!=0){
                        freepurchase.setSelection(cont.length());
                    }
                }
            }
        });
    }

    // Exchanged (code 1): the user info is reloaded and the success screen opens; refused: the fail screen.
    private void exchange(String code) {
        // The request runs on the io scheduler and its callbacks run on the main thread, because
        // they show toasts and start activities. Any code other than 1 opens the fail screen. An
        // error from the call opens neither screen and only shows a toast.
        ApiRetrofit.getInstance().getApiService().exchangeCode(SharedUtil.getString("userID"), code, getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(ExchangecodeActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity entity) {
                        System.out.println(entity);
                        if (entity.getCode() == 1) {
                            MainActivity.getUserInfo(getString(R.string.joinType));
                            startActivity(new Intent(ExchangecodeActivity.this, ExchangeSuccessActivity.class));
                        } else {
                            startActivity(new Intent(ExchangecodeActivity.this, ExchangeFailActivity.class));
                        }
                    }
                });
    }

    public static void main(String[] args) {
        String s = "\n" +
                "    53   UHrAxjdZhC ";
        String s1 = s.replaceAll("\r\n|\r|\n", "");
        String st = s1.replaceAll(" ", "");
        System.out.println(isBase64(st));
    }

    // Valid codes are exactly 12 Base64 characters once line breaks and spaces are stripped.
    private static boolean isBase64(String base64) {
        // \r\n is matched before a lone \r or \n, and spaces are removed too; tabs and other
        // whitespace stay, so the length or the pattern check then fails.
        base64 = base64.replaceAll("\r\n|\r|\n| ", "");
        if (base64.length() == 12) {
            // Twelve characters make exactly three 4-character groups, and only the last group may
            // end in one or two '=' pads. "AbCdEfGhIj==" passes, while "AbCdEfGhI===" fails, and
            // so does any code containing '-'.
            String pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
            return Pattern.matches(pattern, base64);
        } else {
            return false;
        }
    }

    /**
     * Created during construction on the main thread, so it posts to the main looper; its only use
     * is the delayed clipboard read.
     */
    public Handler mHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // The clipboard is read 500 ms after every resume rather than in onResume itself. A paste
        // tapped inside that window uses the value from an earlier read, or nothing.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                getPasteString();
            }
        }, 500);
    }

    /**
     * Holds the last non-empty plain-text clip seen; an empty or non-text clip leaves the old
     * value in place.
     */
    private String cont;

    private void getPasteString() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (!(cmb.hasPrimaryClip())) {
            return;
        }
        // Only the first item of a plain-text clip is read; clips without a text/plain MIME type
        // are ignored.
        if (cmb.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
            if (item.getText() != null && !item.getText().toString().equals("")) {
                cont = item.getText().toString();
            }
        }
    }
}
