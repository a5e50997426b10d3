/*
 * Runs a phone-number login screen with two routes: an SMS code form, and one-tap login through a
 * phone-number auth helper that returns a carrier token. In the SMS route, typing in the phone
 * field sets the get-code button's selected state, and that state gates the SMS request. The
 * request also starts a countdown thread, which posts label updates back to the main thread
 * through a shared Handler; the confirm button then sends the phone and code to the server. The
 * one-tap route needs init's prefetch to succeed and set checkRet first; only then does its button
 * call configAuthPage and request a token, which putphonetoken sends to the server. Either
 * successful login stores the returned user token in SharedUtil, reports an app-open record
 * through addOpenAPP and finishes the activity, and the static helpers for network type, local IP
 * and statistics are public so other screens can call them.
 */
package com.zaldetec.voiceforward.view.sonview.my.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.entity.Codeentity;
import com.zaldetec.voiceforward.entity.Loginentity;
import com.zaldetec.voiceforward.entity.Versionentity;
import com.zaldetec.voiceforward.util.OnMultiClickListener;
import com.zaldetec.voiceforward.util.Showbuffer;
import com.zaldetec.voiceforward.view.main.activity.MainActivity;
import com.zaldetec.voiceforward.view.main.activity.WebviewActivity;
import com.zaldetec.voiceforward.view.main.activity.WelcomeActivity;
import com.zaldetec.voiceforward.view.main.fragment.HomeFragment;
import com.weixin.tool.util.SharedUtil;
import com.zhihu.matisse.Devices;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends AppCompatActivity {
    /**
     * Built when the activity is constructed, so it is bound to the main looper; runnables that
     * the countdown thread posts here therefore run on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    private EditText phonenumber;
    private EditText code;
    private TextView getcode;
    /**
     * Holds the phone text read on the last tap of either button; both click handlers overwrite it
     * before using it.
     */
    private String numerphone;
    /**
     * Written by the countdown thread and read by the main-thread click handler, hence volatile;
     * true from a successful get-code tap until the last tick, and get-code taps are ignored while
     * it is true.
     */
    volatile boolean countingDown;
    private TextView sure;
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private TokenResultListener mTokenListener;
    /**
     * Token from the most recent successful one-tap result; putphonetoken receives it as an
     * argument.
     */
    private String token;
    /**
     * Set to true only by the prefetch success callback in init and never reset in this class; the
     * one-tap button refuses to open the auth page while it is false.
     */
    private boolean checkRet;
    /**
     * Progress dialog shown when a one-tap token arrives; putphonetoken's onCompleted and onError
     * both close it, so it must be assigned before that request starts.
     */
    private Showbuffer showbuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Window window = getWindow();
        // On API 21 and above the layout is drawn under a transparent status bar; on API 23 and
        // above the second setSystemUiVisibility call replaces the flags with the same fullscreen
        // flag plus the light-status-bar flag, so the status bar icons turn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 设置状态栏字体黑色
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
            // API 19 and 20 only offer the translucent status bar flag, so no color or icon style
            // is set there.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phonenumber = findViewById(R.id.phonenumber);
        // getcode is only assigned further down in onCreate, but this watcher runs on later edits
        // only, so the field is set by the time it is read.
        phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 11 or more characters the number is checked. A valid number marks getcode as
                // selected, and that is the flag the get-code handler tests. An invalid one only
                // shows a toast and leaves the current selected state as it was. Because
                // isChinaMobile rejects any length other than 11, each further character typed
                // after 11 brings the toast again.
                if (s.length() >= 11) {
                    if (isChinaMobile(phonenumber.getText().toString())) {
                        getcode.setSelected(true);

                    } else {
                        Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    getcode.setSelected(false);

                }

            }
        });
        code = findViewById(R.id.code);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("print", this.getClass().getSimpleName() + ">>>>------改变后------->" + s);
                // Four or more code characters plus a valid phone number only highlight the
                // confirm button; its click handler checks both inputs again and requires exactly
                // 4 characters.
                if (s.length() >= 4) {
                    if (isChinaMobile(phonenumber.getText().toString())) {
                        sure.setSelected(true);
                    }
                } else {
                    sure.setSelected(false);
                }

            }
        });
        getcode = findViewById(R.id.getcode);
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numerphone = phonenumber.getText().toString();
                // While countingDown is true a countdown is running, and further taps are ignored until
                // the thread clears it.
                if (!countingDown) {
                    // Apart from the end of a countdown, getcode becomes selected only through the
                    // phone watcher, so an unselected button means no valid 11-digit number has
                    // been entered yet.
                    if (getcode.isSelected()) {
                        if (isChinaMobile(numerphone)) {
                            // The flag is raised on the main thread before the thread starts, so a
                            // second tap that comes before the first tick still finds it set and
                            // is ignored.
                            countingDown = true;
                            code.requestFocus();
                            getcode.setSelected(true);
                            getphonecode(numerphone);

                            // One decrement per second on the shared countdown. Starting from 60,
                            // the first pass shows "59s"; the pass that reaches 0 shows "0s",
                            // restores 60, posts the reset label and ends, so the button stays
                            // locked for roughly 59 seconds. The countdown runs whatever the SMS
                            // request returns.
                            new Thread() {
                                @Override
                                public void run() {
                                    while (true) {

                                        countdown--;
                                        // A final copy is needed because the anonymous Runnable
                                        // can only capture effectively final locals, and it also
                                        // fixes the value before the UI thread gets to run the
                                        // post.
                                        final int left = countdown;

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getcode.setText(left + "s");
                                            }
                                        });

                                        if (countdown == 0) {
                                            // The counter is restored to 60 before countingDown is
                                            // cleared, so a tap that is accepted as soon as the
                                            // flag drops starts a full countdown.
                                            countdown = 60;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getcode.setText("获取");
                                                    getcode.setSelected(true);
                                                }
                                            });
                                            countingDown = false;
                                            break;//倒计时结束，发送消息更新UI,结束倒计时
                                        }

                                        try {
                                            // An interrupt is only logged, and the loop keeps
                                            // counting, so interrupting this thread does not stop
                                            // it.
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }.start();
                        } else {
                            Toast.makeText(LoginActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入11位数电话号码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //登录获取用户信息
                numerphone = phonenumber.getText().toString();
                String codestr = code.getText().toString();
                // Three checks in order: a valid 11-digit number, a non-empty code, then exactly 4
                // characters. Each failure shows its own toast, and only input that passes all
                // three reaches putphonecode.
                if (isChinaMobile(numerphone)) {
                    if (!TextUtils.isEmpty(codestr)) {
                        if (codestr.length() == 4) {
                            putphonecode(numerphone, codestr);
                        } else {
                            Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请获取验证码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView tv = findViewById(R.id.checktext);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String text = "我已阅读并同意《用户协议》和《隐私政策》";
        builder.append(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
                intent.putExtra("title", getString(R.string.app_name) + "用户协议");
                intent.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent);
            }
        };
        // Offsets 8 to 12 and 15 to 19 are character positions in the fixed text above; with
        // exclusive ends, each range covers the four characters inside one pair of 《》 brackets.
        // Changing the text means recomputing these offsets.
        builder.setSpan(clickableSpan, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
                intent.putExtra("title", getString(R.string.app_name) + "隐私政策");
                intent.putExtra("url", getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        };
        builder.setSpan(clickableSpan2, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
        //设置字体颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColor(R.color.colorapptheme));
        builder.setSpan(colorSpan, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the final
        // setText shows the builder with all four spans attached.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(builder);

        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getColor(R.color.colorapptheme));
        builder.setSpan(colorSpan1, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(builder);
        // A fully transparent highlight keeps a tapped link from leaving a colored background
        // behind.
        tv.setHighlightColor(Color.parseColor("#00000000"));

        findViewById(R.id.loginnumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // configAuthPage runs before each token request, so the auth page is opened with
                // freshly registered custom views and UI settings.
                if (checkRet) {
                    configAuthPage();
                    mAlicomAuthHelper.getLoginToken(LoginActivity.this, 5000);
                }else{
                    Toast.makeText(LoginActivity.this, "请检查是否开启流量", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // init registers the helper's listeners and starts the prefetch, which finishes
        // asynchronously; a one-tap press before the prefetch succeeds only shows the
        // data-connection toast.
        init();
    }

    /**
     * Shared with the countdown thread. Decrementing a volatile is not atomic, but the
     * countingDown gate means only one countdown thread runs at a time for this activity.
     */
    volatile int countdown = 60;

    /**
     * Returns false for null or for any length other than 11. Otherwise the number must be a 1,
     * then a digit from 3 to 9, then 8 more digits. For example, "13800138000" matches, while
     * "12345678901" fails on its second digit. The pattern is compiled again on every call.
     */
    public static boolean isChinaMobile(String phoneNumber) throws PatternSyntaxException {
        if (phoneNumber == null) {
            return false;
        } else if (phoneNumber.length() != 11) {
            return false;
        } else {
            String REGEX_MOBILE = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(17[0-9])|(19[0-9]))\\d{8}$";
            Pattern p = Pattern.compile(REGEX_MOBILE);
            Matcher m = p.matcher(phoneNumber);
            return m.matches();
        }

    }


    /**
     * Requests an SMS code on an IO thread and handles the result on the main thread. A server
     * code other than 1 shows the server's message, and a transport error shows a generic network
     * toast; neither affects the countdown the caller has already started.
     */
    private void getphonecode(String numerphone) {
        ApiRetrofit.getInstance().getApiService().getcode(numerphone, getString(R.string.joinType))
                .subscribeOn(Schedulers.io())                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())   //请求完成后在主线程中执行
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(Codeentity s) {
                        Log.d("print", this.getClass().getSimpleName() + ">>>>------获得短信------->" + s.toString());
                        if (s.getCode() != 1) {
                            Toast.makeText(LoginActivity.this, s.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    /**
     * Sends the phone number and code along with descriptive fields. These are a label built from
     * the stored store name, the app name and the version name; brand plus model plus the
     * pseudo-unique ID; the join type; the OS release; the network label followed by the stored
     * city; the stored screen size; and the pseudo-unique ID again.
     */
    private void putphonecode(String numerphone, String codestr) {
        ApiRetrofit.getInstance().getApiService().login(numerphone, codestr, SharedUtil.getString("appStore") + getString(R.string.app_name) + WelcomeActivity.getPackageInfo(LoginActivity.this).versionName,
                android.os.Build.BRAND + android.os.Build.MODEL + HomeFragment.getPesudoUniqueID() //设备型号
                , getString(R.string.joinType), "Android 版本:" + android.os.Build.VERSION.RELEASE //平台版本
                , getnetwork(this) + SharedUtil.getString("city"), SharedUtil.getString("widthheight"),
                HomeFragment.getPesudoUniqueID())
                .subscribeOn(Schedulers.io())                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())   //请求完成后在主线程中执行
                .subscribe(new Subscriber<Loginentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(Loginentity s) {
                        System.out.println(s);
                        // Code 1 stores the phone number and user token before addOpenAPP runs,
                        // because that method reads userID from SharedUtil. Code -2 is dropped
                        // without a message, and every other code shows the server's message.
                        if (s.getCode() == 1) {
                            SharedUtil.putString("phonenumber", numerphone);
                            SharedUtil.putString("userID", s.getInfo().getUserToken());
                            addOpenAPP("APP登录", LoginActivity.this);
                            MainActivity.getUserInfo(getString(R.string.joinType));
                            finish();
                        } else if (s.getCode() != -2) {
                            Toast.makeText(LoginActivity.this, s.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //重写onPause（）方法
    @Override
    protected void onPause() {
        super.onPause();

    }

    public static void main(String[] args) {
        setversion(53);
    }

    public static String getlocalip(Context c) {
        WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        if (ipAddress == 0) return null;
        return ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
                + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));
    }

    /**
     * Produces a short label: one for no active network, "WIFI" for Wi-Fi, a generation label from
     * getMobileNetType for mobile data, and a fallback for any other transport.
     */
    public static String getnetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            return "断网";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getMobileNetType(context);
        } else {
            return "未知";
        }
    }

    /**
     * 获取移动 联通 电信 2g,3g,4g
     */
    private static final String getNetworkClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "联通2G";

            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "移动2G";

            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "联通3G";

            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "电信2G";

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "电信3G";

            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "电信3G";

            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";

            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";

            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";

            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";

            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";

            case TelephonyManager.NETWORK_TYPE_EVDO_B: //api级别9
                return "3G";

            case TelephonyManager.NETWORK_TYPE_LTE: //api级别 11
                return "4G";

            case TelephonyManager.NETWORK_TYPE_EHRPD:   //api级别 11
                return "3G";

            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            default:
                return "其他";
        }
    }

    /**
     * Reads the current network type from TelephonyManager and passes it to getNetworkClass.
     */
    public static final String getMobileNetType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        return getNetworkClass(networkType);
    }

    /**
     * Sends the number as a string, a fixed release-notes text and the key "31", with no
     * subscribeOn or observeOn, unlike the other requests here. Once a value arrives it prints it
     * and calls getversion to read back the same key.
     */
    public static void setversion(int number) {
        ApiRetrofit.getInstance().getApiService().setversion(number + "",
                "本次更新内容：  \n" +
                        "1、适配最新版本微信8.0.19。   \n" +
                        "2、解决了一些已知bug。"
                , "31").subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                System.out.println("xx");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String s) {
                System.out.println(s.toString());
                getversion();
            }
        });
    }

    /**
     * Fetches the version record for key "31" and prints it; nothing is stored.
     */
    public static void getversion() {
        ApiRetrofit.getInstance().getApiService().getversion("31").subscribe(new Subscriber<Versionentity>() {
            @Override
            public void onCompleted() {
                System.out.println("xxx");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(Versionentity s) {
                System.out.println(s.toString());
            }
        });
    }

    /*1键登录*/
    private void init() {

        // The listener passed to getInstance is also kept in mTokenListener by the assignment
        // inside the argument. Each callback moves its work onto the UI thread, because it drives
        // the auth page and shows a dialog.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener = new TokenResultListener() {

            @Override
            public void onTokenSuccess(final String s) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("print", "onToken成功");
                        TokenRet tokenRet = null;
                        try {
                            // If parsing fails, tokenRet stays null and nothing further happens. A
                            // result whose code equals "600001" is also skipped here, so only
                            // other codes go on to the quit-page and server steps.
                            tokenRet = JSON.parseObject(s, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
                            token = tokenRet.getToken();
                            mAlicomAuthHelper.quitLoginPage();//退出一键登录页面流程

                            /*后台验证*/
                            showbuffer=new Showbuffer().showdialog(LoginActivity.this);
                            putphonetoken(token);
                        }

                    }
                });
            }

            @Override
            public void onTokenFailed(String s) {
                Log.e("print", "onToken失败:" + s);
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A failed token request only hides the loading indicator, leaving the
                        // auth page open for another try.
                        mAlicomAuthHelper.hideLoginLoading();

                    }
                });

            }
        });
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {

                String jsonString = "OnUIControlClick:code=" + code + ", jsonObj=" + (jsonObj == null ? "" : jsonObj.toJSONString());
                Log.e("print", jsonString);
                // Only the two codes below are acted on; any other UI event from the auth page is
                // just logged.
                switch (code) {
                    case "700001":     //点击了协议栏
                        break;
                    case "700000":     //点击授权页默认的返回按钮
                        Log.e("print", "点击了授权页默认返回按钮");
                        // Loading is hidden before the page is closed, so no spinner is left
                        // showing when control returns to this screen.
                        mAlicomAuthHelper.hideLoginLoading();
                        mAlicomAuthHelper.quitLoginPage();
                        break;
                }
            }
        });
        // The prefetch result decides whether one-tap is offered at all: success sets checkRet,
        // while failure only logs, leaving the button in its toast-only state.
        mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            // 预取号成功回调
            @Override
            public void onTokenSuccess(String s) {
                checkRet = true;

            }

            // 预取号失败回调
            @Override
            public void onTokenFailed(String s, String s1) {
                Log.d("print", this.getClass().getSimpleName() + ">>>>------一键登录------->" + s
                + s1);

            }

        });


    }

    /*自定义授权*/
    public void configAuthPage() {

        // configAuthPage runs on every one-tap press, so earlier registrations are removed before
        // the view below is added again.
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();


        // Adds a "SMS login" text 350 dp down in the auth page body. Tapping it only closes the
        // auth page, which returns the user to this activity's SMS form.
        mAlicomAuthHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder()
                .setView(initSwitchView(350))
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        Log.d("print", this.getClass().getSimpleName() + ">>>>----短信登录--------->");
                        mAlicomAuthHelper.quitLoginPage();


                    }
                })
                .build());

        // Sensor-driven portrait is the default; only on API 26 exactly is the orientation set to
        // follow the activity underneath.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        //如果是Android8.0手机，设置当前activity的屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私协议》", getString(R.string.privacyPolicy))
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(false)
                .setStatusBarColor(Color.parseColor("#026ED0"))
                .setLightColor(true)
                .setWebNavTextSize(20)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("page_background_color")
                .setLogoImgPath("mytel_app_launcher")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setScreenOrientation(screenOrientation)
                .create());
    }

    /**
     * Builds a wrap-width TextView, 50 units tall and horizontally centered, with its top margin
     * and height both passed through AppUtils.dp2px; the result is meant for a RelativeLayout
     * parent.
     */
    protected View initSwitchView(int layoutMarginTop) {
        TextView switchTextView = new TextView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(this, 50));

        layoutParams.setMargins(0, AppUtils.dp2px(this, layoutMarginTop), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        switchTextView.setText("短信登录");
        switchTextView.setTextColor(Color.BLACK);
        switchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        switchTextView.setLayoutParams(layoutParams);
        return switchTextView;
    }

    /**
     * Sends the one-tap token along with device and version descriptors. Unlike the SMS path, the
     * network label has no city appended, and the store name and pseudo-unique ID are sent as
     * separate fields.
     */
    private void putphonetoken(String token) {
        ApiRetrofit.getInstance().getApiService().quickLogin(token,
                SharedUtil.getString("appStore") + getString(R.string.app_name) + "一键登录" + WelcomeActivity.getPackageInfo(LoginActivity.this).versionName,
                android.os.Build.BRAND + android.os.Build.MODEL + HomeFragment.getPesudoUniqueID() //设备型号
                , getString(R.string.joinType), "Android 版本:" + android.os.Build.VERSION.RELEASE //平台版本
                , getnetwork(this), SharedUtil.getString("widthheight"),
                WelcomeActivity.getPackageInfo(LoginActivity.this).versionName,
                SharedUtil.getString("appStore"), HomeFragment.getPesudoUniqueID(), SharedUtil.getString("appStore"))
                .subscribeOn(Schedulers.io())                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())   //请求完成后在主线程中执行
                .subscribe(new Subscriber<Loginentity>() {
                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks close the dialog opened in onTokenSuccess, so it
                        // is dismissed whether the request completes or fails.
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showbuffer.closedialog();
                        System.out.println(e);
                        Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(Loginentity s) {

                        Log.d("printl", this.getClass().getSimpleName() + ">>>>------------->" + s.toString());
                        System.out.println(s);
                        // Same result rule as the SMS path: code 1 stores the user token before
                        // addOpenAPP reads it, -2 is silent, and other codes show the server's
                        // message. No phone number is stored on this path.
                        if (s.getCode() == 1) {
                            SharedUtil.putString("userID", s.getInfo().getUserToken());
                            addOpenAPP("APP登录", LoginActivity.this);
                            MainActivity.getUserInfo(getString(R.string.joinType));
                            finish();
                        } else if (s.getCode() != -2) {
                            Toast.makeText(LoginActivity.this, s.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /*用户登录，打开APP统计*/
    public static void addOpenAPP(String remark, Context context) {
        ApiRetrofit.getInstance().getApiService().addOpenAPP(SharedUtil.getString("userID"), SharedUtil.getString("appStore") + context.getString(R.string.app_name) + WelcomeActivity.getPackageInfo(context).versionName
                , remark, context.getString(R.string.app_name)
                , context.getString(R.string.joinType), WelcomeActivity.getPackageInfo(context).versionName
                , getlocalip(context), android.os.Build.BRAND + android.os.Build.MODEL, HomeFragment.getPesudoUniqueID())
                .subscribeOn(Schedulers.io())                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())   //请求完成后在主线程中执行
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);

                    }

                    @Override
                    public void onNext(String s) {
                        System.out.println(s.toString());
                        Log.d("printaddOpenAPP", this.getClass().getSimpleName() + ">>>>------统计状态------->" + remark+Build.SERIAL);
                    }
                });
        //用户登录，打开APP。上报网络设备信息
        try {
            // The device report starts right after the statistics request is subscribed, without
            // waiting for it. Any exception it throws is swallowed, so it cannot interrupt the
            // login flow that called this method.
            Devices.adddevices(context, SharedUtil.getString("android_id"), SharedUtil.getString("widthheight"),
                    android.os.Build.VERSION.RELEASE, android.os.Build.BRAND + android.os.Build.MODEL, context.getString(R.string.app_name),
                    WelcomeActivity.getPackageInfo(context).versionName, SharedUtil.getString("appStore"), context.getString(R.string.joinType));
        } catch (Exception e) {

        }
    }

    /*Banner点击统计*/
    public static void bannerClickLog(String imgpath) {
        ApiRetrofit.getInstance().getApiService().bannerClickLog(SharedUtil.getString("userID"), imgpath)
                .subscribeOn(Schedulers.io())                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())   //请求完成后在主线程中执行
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);

                    }

                    @Override
                    public void onNext(String s) {
                        System.out.println(s.toString());
                    }
                });
    }

    /*退出登录统计*/
    public static void logout() {
        ApiRetrofit.getInstance().getApiService().logout(SharedUtil.getString("userID"), HomeFragment.getPesudoUniqueID())
                .subscribeOn(Schedulers.io())                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())   //请求完成后在主线程中执行
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);

                    }

                    @Override
                    public void onNext(String s) {
                        System.out.println(s.toString());
                    }
                });
    }
}
