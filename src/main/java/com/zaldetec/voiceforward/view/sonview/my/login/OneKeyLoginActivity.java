/*
 * Runs a one-tap phone-number login through the number-auth SDK. onCreate creates the helper with
 * a token listener, styles the SDK's authorization page and requests a login token behind a
 * spinner. On a token result other than the page-opened code, the listener closes that page and
 * posts the token with app and device details to quickLogin, storing the returned user token and
 * finishing on success. A failed token, or a tap on the added SMS-login link, opens LoginActivity
 * instead, except for one failure code that only closes the screen. Every method relies on
 * mPhoneNumberAuthHelper, which sdkInit assigns.
 */
package com.zaldetec.voiceforward.view.sonview.my.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.entity.Loginentity;
import com.zaldetec.voiceforward.util.Showbuffer;
import com.zaldetec.voiceforward.view.main.activity.MainActivity;
import com.zaldetec.voiceforward.view.main.activity.WelcomeActivity;
import com.zaldetec.voiceforward.view.main.fragment.HomeFragment;
import com.weixin.tool.util.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OneKeyLoginActivity extends Activity {
    private static final String TAG = OneKeyLoginActivity.class.getSimpleName();
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;
    private ProgressDialog mProgressDialog;
    /**
     * Waiting dialog for the quickLogin request; it is created in onTokenSuccess just before
     * putphonetoken is called, so that request's callbacks find it set.
     */
    private Showbuffer showbuffer;
    /**
     * Holds the token from the latest SDK result that reached the login branch, just before it is
     * sent to quickLogin.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logins);
        Window window = getWindow();
        // From API 21 the status bar is made transparent with the layout drawn beneath it; on API
        // 19 and 20 it can only be made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only logs the stored "AlicomAuth" flag; nothing in the login flow below reads it.
        Log.d("print", getClass().getSimpleName() + ">>>>提前验证------------>" + SharedUtil.getBoolean("AlicomAuth"));
        // sdkInit must run first, because oneKeyLogin and every later helper call use
        // mPhoneNumberAuthHelper, which is null until sdkInit assigns it.
        sdkInit();
        oneKeyLogin();
    }

    public void sdkInit() {
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                hideLoadingDialog();
                try {
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    // Code "600001" is only logged, its message saying the auth page was raised;
                    // the branch below excludes it, so the page stays open for the user.
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + s);
                    }
                    // For "600000" the token goes to getResultWithToken and, since the check below
                    // also matches, to putphonetoken as well.
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i("TAG", "获取token成功");
                        getResultWithToken(tokenRet.getToken());
                    }
                    // Every code other than "600001" closes the auth page, shows the waiting
                    // dialog and posts the token; the dialog must exist before putphonetoken runs,
                    // because its callbacks close it.
                    if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
                        token = tokenRet.getToken();
                        mPhoneNumberAuthHelper.quitLoginPage();
                        showbuffer = new Showbuffer().showdialog(OneKeyLoginActivity.this);
                        putphonetoken(token);
                    }
                } catch (Exception e) {
                    // A body that does not parse, or a null result whose getCode throws, ends here
                    // with only a stack trace, leaving this screen open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Log.e(TAG, "获取token失败：" + s);
                hideLoadingDialog();
                // The auth page is closed before the code is read, so it is gone even if parsing
                // fails.
                mPhoneNumberAuthHelper.quitLoginPage();
                try {
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    // Code "700000" just closes this screen; any other failure code shows a toast
                    // and opens LoginActivity.
                    if ("700000".equals(tokenRet.getCode())) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "一键登录失败切换到其他登录方式", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(OneKeyLoginActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void oneKeyLogin() {
        // 设置授权页面样式
        configAuthPage();
        // configAuthPage must come before the token request so the page opens with this styling
        // and the SMS link; 5000 is handed to the SDK as the timeout.
        getLoginToken(5000);
    }

    public void getLoginToken(int timeout) {
        mPhoneNumberAuthHelper.getLoginToken(this, timeout);
        // The spinner is shown after the request starts and stays up until one of the token
        // callbacks calls hideLoadingDialog.
        showLoadingDialog("正在唤起授权页");
    }

    public void configAuthPage() {
        //清除配置界面状态
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        // Registers a TextView under the key "switch_msg" in the page body, 350 dp from the top;
        // tapping it closes the auth page and this activity and opens LoginActivity.
        mPhoneNumberAuthHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder()
                .setView(initSwitchView(350))
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new CustomInterface() {

                    /**
                     * @param context -上下文
                     */
                    @Override
                    public void onClick(Context context) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----短信登录--------->");
                        mPhoneNumberAuthHelper.quitLoginPage();

                        Intent intent = new Intent(OneKeyLoginActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .build());
        // 竖版
        int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O? ActivityInfo.SCREEN_ORIENTATION_BEHIND
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // The orientation is BEHIND only on API 26 exactly and sensor portrait on every other
        // level; the privacy link, theme colours and the resource names given by path are passed
        // straight to the SDK.
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私协议》",getString(R.string.privacyPolicy))
                .setAppPrivacyColor(Color.GRAY, getResources().getColor(R.color.colorapptheme))
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(false)
                .setStatusBarColor(getResources().getColor(R.color.colorapptheme))
                .setNavColor(getResources().getColor(R.color.colorapptheme))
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

    protected View initSwitchView(int offsetY) {
        TextView switchView = new TextView(this);
        // The view is 50 dp tall, as wide as its text, centred horizontally, with a top margin of
        // offsetY dp: with offsetY 350 at density 3 that margin is 1050 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(this, 50));
        layoutParams.setMargins(0, AppUtils.dp2px(this, offsetY), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchView.setText("短信登录");
        switchView.setTextColor(Color.BLACK);
        switchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        switchView.setLayoutParams(layoutParams);
        return switchView;
    }

    public void getResultWithToken(final String token) {
        // MockRequest.getPhoneNumber runs inside the Runnable given to ExecutorManager.run;
        // quitLoginPage is posted through runOnUiThread so the page is closed on the main thread
        // once that call returns.
        ExecutorManager.run(new Runnable() {
            @Override
            public void run() {
                MockRequest.getPhoneNumber(token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPhoneNumberAuthHelper.quitLoginPage();
                    }
                });
            }
        });
    }

    public void showLoadingDialog(String msg) {
        // The dialog is built once and reused, so later calls only change the message and show it
        // again; the back key can cancel it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing if the dialog was never created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 传 TOKEN 登录
     */
    private void putphonetoken(String phoneToken) {
        // Sends the token on the io scheduler and handles the answer on the main thread. The
        // second argument joins the app store name, the app name, a one-key-login label and the
        // version name; the third joins the brand, the model and HomeFragment's pseudo ID.
        ApiRetrofit.getInstance().getApiService().quickLogin(
                phoneToken,
                SharedUtil.getString("appStore") + getString(R.string.app_name) + "一键登录" + WelcomeActivity.getPackageInfo(this).versionName,
                android.os.Build.BRAND + Build.MODEL + HomeFragment.getPesudoUniqueID(),
                getString(R.string.joinType),
                "Android 版本:" + Build.VERSION.RELEASE,
                LoginActivity.getnetwork(this),
                SharedUtil.getString("widthheight"),
                WelcomeActivity.getPackageInfo(this).versionName,
                SharedUtil.getString("appStore"),
                HomeFragment.getPesudoUniqueID(),
                SharedUtil.getString("appStore")
        )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Loginentity>() {
                    @Override
                    public void onCompleted() {
                        // Closes the waiting dialog after the stream ends normally; onError closes
                        // it when the request fails.
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showbuffer.closedialog();
                        System.out.println(e);
                        // The error itself is only printed; the user sees a generic
                        // network-failure toast and stays on this screen.
                        Toast.makeText(OneKeyLoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Loginentity loginentity) {
                        Log.d("printl", getClass().getSimpleName() + ">>>>------------->" + loginentity.toString());
                        System.out.println(loginentity);
                        // Code 1 stores the returned user token as "userID", loads the user info
                        // for this join type and closes the screen; code -2 shows nothing; any
                        // other code shows the server's message and keeps the screen open.
                        if (loginentity.getCode() == 1) {
                            SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
                            MainActivity.getUserInfo(getString(R.string.joinType));
                            finish();
                        } else if (loginentity.getCode() != -2) {
                            Toast.makeText(OneKeyLoginActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is one for the whole process; it lets go of this screen's listener.
        mPhoneNumberAuthHelper.setAuthListener(null);
    }
}
