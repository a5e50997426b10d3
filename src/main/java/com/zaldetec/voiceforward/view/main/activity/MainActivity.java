/*
 * Hosts the app's five bottom tabs. Each tab is a fragment added once to a single container and
 * afterwards only hidden or shown, and every switch also updates which tab is selected and the
 * status-bar icon style. On a first launch it hands off to SplashActivity instead. With no stored
 * userID it prepares the one-key phone-number login SDK. With a stored userID, each resume
 * refreshes user and membership data into SharedUtil and checks the server version, offering to
 * download and install a newer APK. EventBus is registered in onResume and unregistered in
 * onPause, so posted events only reach this activity while it is in front.
 */
package com.zaldetec.voiceforward.view.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.entity.FirstEvent;
import com.zaldetec.voiceforward.entity.UserInfoentity;
import com.zaldetec.voiceforward.entity.Versionentity;
import com.zaldetec.voiceforward.view.main.fragment.CollectionFragment;
import com.zaldetec.voiceforward.view.main.fragment.GroupsendFragment;
import com.zaldetec.voiceforward.view.main.fragment.HomeFragment;
import com.zaldetec.voiceforward.view.main.fragment.MyFragment;
import com.zaldetec.voiceforward.view.main.fragment.VoiceFragment;
import com.zaldetec.voiceforward.view.sonview.my.login.LoginActivity;
import com.zaldetec.voiceforward.view.sonview.my.member.MemberActivity;
import com.weixin.tool.util.SharedUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

/**
 * 主页
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in initView before the first showFragment call; showFragment dereferences it, so no tab
     * switch may happen earlier.
     */
    private FragmentManager fragmentManager;
    /**
     * Fragment currently visible in fl_fragment, hidden at the start of the next switch; null only
     * before the first switch.
     */
    private Fragment showFragment;
    /**
     * Tab view ids in bar order; bindEvent attaches the click listener to each, and showFragment
     * marks exactly the matching one selected.
     */
    private int[] rids = {
            R.id.bottom_navigation_bar_1,
            R.id.bottom_navigation_bar_2,
            R.id.bottom_navigation_bar_3,
            R.id.bottom_navigation_bar_4,
            R.id.bottom_navigation_bar_5
    };
    /**
     * Update dialog created in getversion; the confirm handler dismisses it through this field,
     * which is assigned before the dialog is shown and so before it can be clicked.
     */
    private AlertDialog alertDialog;
    /**
     * Created in init only when no userID is stored; AuthTokenListener calls into it, so it is
     * null for users who were already logged in when onCreate ran.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private TokenResultListener mTokenListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // From Lollipop the layout extends under a fully transparent status bar; KitKat only gets
        // the translucent-status flag.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Screen size is stored as "width*height" in pixels, e.g. "1080*2340", for other screens
        // to read.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels; //手机屏幕的宽（像素值）
        int heightPixels = dm.heightPixels;//手机屏幕的高（像素值）
        SharedUtil.putString("widthheight", widthPixels + "*" + heightPixels);


        // The flag is written before leaving so the next start comes straight here. The early
        // return skips tab setup and SDK init, and because finish() runs inside onCreate, onResume
        // and onPause never run for this instance, so EventBus is never registered.
        if(!SharedUtil.getBoolean("first")){
            SharedUtil.putBoolean("first",true);
            startActivity(new Intent(MainActivity.this, SplashActivity.class));
            finish();
            return;
        }




        // initView must come first: it sets fragmentManager and shows Home before bindEvent makes
        // the tab clicks live.
        initView();
        bindEvent();
        LoginActivity.addOpenAPP("启动APP", MainActivity.this);


        // Only users without a stored userID get the one-key login SDK prepared.
        if(SharedUtil.getString("userID")==null){
            init();
        }

        // Arms the membership prompt that onResume consumes once a userID is present.
        SharedUtil.putBoolean("showOnekeylook",true);



    }

    /**
     * Shows the dialog built from dialog_look. Tapping anywhere on it opens MemberActivity and
     * closes this dialog; the update dialog in the field alertDialog stays.
     */
    public void  showdiog(){
        View inflate = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_look, null);
        // The dialog is kept only in this local, so the click handler is the only code that
        // dismisses it; the back key can still cancel it.
        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.TransparentDialog).setView(inflate).create();
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MemberActivity.class));
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Showing Home here sets showFragment and the first tab's selected state before any click can
     * arrive.
     */
    private void initView() {
        fragmentManager = getSupportFragmentManager();
        showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // showOnekeylook is set true only in onCreate and cleared here, so the prompt runs at most
        // once per activity creation, and only for a logged-in user whose ismember flag is false.
        // That flag is read before getUserInfo below refreshes it, so it reflects the previous
        // fetch.
        if(SharedUtil.getBoolean("showOnekeylook")&&
                (SharedUtil.getString("userID")!=null)) {
            SharedUtil.putBoolean("showOnekeylook",false);
            if (!SharedUtil.getBoolean("ismember"))
                showdiog();
        }
        // Every resume with a stored userID refreshes membership data and checks for updates. Both
        // requests are asynchronous and deliver their results on the main thread.
        if (SharedUtil.getString("userID") != null) {
            getUserInfo(getString(R.string.joinType));
        }
        if (SharedUtil.getString("userID") != null){
            getversion();
        }
        // Paired with unregister in onPause. EventBus throws if the same subscriber registers
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);



    }

    private void bindEvent() {
        for (int id : rids) {
            findViewById(id).setOnClickListener(this);
        }

    }

    /**
     * Each click passes a new fragment, but showFragment reuses one already added under the same
     * class name, so after the first visit the new instance is discarded. The posted name is one
     * this activity's own handler ignores.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bottom_navigation_bar_1:
                showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());
                EventBus.getDefault().post(new FirstEvent("HomeFragment"));

                break;
            case R.id.bottom_navigation_bar_2:
                showFragment(R.id.bottom_navigation_bar_2, new VoiceFragment());
                EventBus.getDefault().post(new FirstEvent("VoiceFragment"));

                break;
            case R.id.bottom_navigation_bar_3:
                showFragment(R.id.bottom_navigation_bar_3, new CollectionFragment());
                EventBus.getDefault().post(new FirstEvent("CollectionFragment"));

                break;
            case R.id.bottom_navigation_bar_4:
                showFragment(R.id.bottom_navigation_bar_4, new GroupsendFragment());
                EventBus.getDefault().post(new FirstEvent("GroupsendFragment"));

                break;
            case R.id.bottom_navigation_bar_5:
                showFragment(R.id.bottom_navigation_bar_5, new MyFragment());
                EventBus.getDefault().post(new FirstEvent("MyFragment"));

                break;

        }
    }

    /**
     * Runs on the main thread and only between onResume and onPause. "gotoHomeFragment" switches
     * to Home and posts the same "HomeFragment" event that a Home tab click posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
        if (event.getMsg().equals("Resources")) {
        }
        if (event.getMsg().equals("gotoHomeFragment")) {
            showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());
            EventBus.getDefault().post(new FirstEvent("HomeFragment"));

        }
    }

    /**
     * 选择fragment的显示
     *
     * @param fragment 要显示的fragment
     */
    protected void showFragment(int id, Fragment fragment) {

        // One transaction hides the old fragment and shows or adds the target, so both changes
        // apply together.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (this.showFragment != null) {
            transaction.hide(this.showFragment);
        }
        // Fragments are tagged by class name, so at most one fragment of each class is added. For
        // example, on a second click of tab 2 the lookup finds the first VoiceFragment and shows
        // it, and the new instance is never used.
        Fragment tempFragment = fragmentManager.findFragmentByTag(fragment.getClass().getName());
        if (tempFragment != null) {
            transaction.show(tempFragment);
            this.showFragment = tempFragment;
        } else {
            transaction.add(R.id.fl_fragment, fragment, fragment.getClass().getName());
            this.showFragment = fragment;
        }

        // commit schedules the change instead of applying it at once, and it throws if called
        // after the activity state has been saved.
        transaction.commit();

        //切换Tab颜色
        for (int rid : rids) {
            if (id == rid) {
                findViewById(rid).setSelected(true);

            } else {
                findViewById(rid).setSelected(false);
            }
        }
        //状态
      if (id == R.id.bottom_navigation_bar_3 ||id == R.id.bottom_navigation_bar_5){
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
          }

      }else  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

      }


    }
    //版本更新
    public void getversion(){
        // Fetches the latest version record for this join type on the IO thread and handles it on
        // the main thread; errors are only printed.
        ApiRetrofit.getInstance().getApiService().getversion(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Versionentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Versionentity entity) {
                        System.out.println(entity.toString());
                        // A version number that is not all digits ends handling here, so no dialog
                        // is shown and showinvitation is left untouched.
                        Pattern pattern = Pattern.compile("[0-9]*"); // 数字：
                        Matcher isNum = pattern.matcher(entity.getInfo().getVersionNumber());
                        if(!isNum.matches()){
                            return;
                        }
                        //对比版本
                        if(Integer.parseInt(entity.getInfo().getVersionNumber())>WelcomeActivity.getPackageInfo(MainActivity.this).versionCode) {
                            View inflate = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_version, null);
                            TextView text = inflate.findViewById(R.id.versiontext);
                            text.setText(entity.getInfo().getUpdateContent());
                            inflate.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                                @SuppressLint("CheckResult")
                                @Override
                                public void onClick(View view) {
                                    // Reads the field, which is assigned below before show, so it
                                    // is set by the time a click can happen.
                                    alertDialog.dismiss();
                                    Toast.makeText(MainActivity.this, "正在下载", Toast.LENGTH_SHORT).show();
                                    File cacheDir = new File(getExternalCacheDir(), "/.cache");
                                    if (!cacheDir.exists()) {  //判断文件目录是否存在
                                        cacheDir.mkdirs();
                                    }
                                    // The APK URL comes from the voiceforward.update system
                                    // property, with a built-in default. The file is saved as
                                    // voiceforward.apk in the root of the external cache
                                    // directory, which is where onCompleted looks for it.
                                    RxDownload.getInstance()
                                            .download(System.getProperty("voiceforward.update", "https://updates.example/apkpath/voiceforward-release.apk"),
                                                    "voiceforward.apk",
                                                    getExternalCacheDir().getAbsolutePath())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<DownloadStatus>() {
                                                // The file must pass isOwnPackageArchive before
                                                // install; a file that fails is deleted and nothing
                                                // is launched.
                                                @Override
                                                public void onCompleted() {
                                                    Log.d("print:", "打印>>>>------下载成功------->");
                                                    File file = new File(getExternalCacheDir() + "/voiceforward.apk");
                                                    if (!isOwnPackageArchive(file)) {
                                                        file.delete();
                                                        return;
                                                    }
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        Uri contentUri = FileProvider.getUriForFile(
                                                                MainActivity.this
                                                                , MainActivity.this.getApplicationContext().getPackageName() + ".provider"
                                                                , file);
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                                    } else {
                                                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                                    }
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onNext(DownloadStatus downloadStatus) {
                                                    // Progress is only logged.
                                                    Log.d("print:", "打印>>>>------------->" + downloadStatus.getPercent());
                                                }
                                            });

                                }
                            });

                            // Not cancelable, so the back key and outside taps do not close it;
                            // the confirm handler set above is the only code here that dismisses
                            // it.
                            alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.TransparentDialog).setView(inflate).create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }else {
                            // When the server version is not newer, showinvitation is set true the
                            // first time; later calls leave it as it is.
                            if (!SharedUtil.getBoolean("showinvitation")){
                                SharedUtil.putBoolean("showinvitation",true);
                            }
                        }

                    }




                });


    }


    /**
     * Accepts the archive only if it parses, declares this app's package name and carries a
     * non-empty signature array equal, element by element and in order, to the installed app's.
     * Any other case, including the installed package not being found, returns false.
     */
    private boolean isOwnPackageArchive(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && archive.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //用户基本信息 会员信息
    public static void getUserInfo(String jointype){
        // Static, so it holds no activity reference; it reads userID from SharedUtil and writes
        // all results back there. Only a response with code 1 changes stored state, and errors are
        // only printed.
        ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"),jointype)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(UserInfoentity entity) {
                        System.out.println(entity.toString());
                        if (entity.getCode() == 1) {
                            if (!TextUtils.isEmpty(entity.getInfo().getId())) {
                                //个人id
                                SharedUtil.putString("userIDS", entity.getInfo().getId());
                            }

                            //会员等级
                            SharedUtil.putInt("memberstate", entity.getInfo().getVtype());
                            // A registration time in any format other than the pattern below
                            // throws ParseException, which is caught, leaving Discount unchanged.
                            if (!TextUtils.isEmpty(entity.getInfo().getRegTime())) {
                                SharedUtil.putString("registertime", entity.getInfo().getRegTime());
                                try {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date registertimesdf = formatter.parse(SharedUtil.getString("registertime"));

                                    // Registration time plus 24 hours (86,400,000 ms) minus now,
                                    // so a positive value means less than a day has passed since
                                    // registering. Both branches set Discount to true, so any time
                                    // that parses gives the same result.
                                    long length = registertimesdf.getTime() + 86400000 - new Date().getTime();
                                    if (length > 0) {
                                        //显示优惠弹窗
                                        SharedUtil.putBoolean("Discount", true);
                                    } else {
                                        //显示优惠弹窗
                                        SharedUtil.putBoolean("Discount", true);


                                    }
                                } catch (ParseException e) {


                                    e.printStackTrace();
                                }
                            }

                            // Only a non-empty due time updates ismember and the daily counters,
                            // and it posts a HomeFragment event so listeners can refresh.
                            if (!TextUtils.isEmpty(entity.getInfo().getDueTime())) {

                                //时间
                                SharedUtil.putString("membershipduetime", entity.getInfo().getDueTime());
                                //刷新首页
                                EventBus.getDefault().post(new FirstEvent("HomeFragment"));

                                try {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Log.d("print", this.getClass().getSimpleName() + ">>>>------时间------->" + SharedUtil.getString("membershipduetime"));

                                    Date oldDate = formatter.parse(SharedUtil.getString("membershipduetime"));
                                    // Milliseconds until membership ends. For example, a due time
                                    // one hour ahead gives about 3,600,000, which counts as a
                                    // member, while zero or less marks the user as not a member.
                                    long length = oldDate.getTime() - new Date().getTime();

                                    if (length > 0) {
                                        //现在的时间小于到期时间
                                        SharedUtil.putBoolean("ismember", true);
                                        SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("MMdd");
                                        String date1 = SimpleDateFormat.format(new Date());
                                        // Daily reset keyed by month and day. The first run on a
                                        // new MMdd value writes the stamp and, when memberstate is
                                        // below 2, sets nofriend and nofriends to 10; later runs
                                        // on the same day match the stamp and skip this.
                                        if (!date1.equals(SharedUtil.getString("newdatesx"))) {
                                            //重置次数
                                            SharedUtil.putString("newdatesx", date1);
                                            if (SharedUtil.getInt("memberstate") < 2) {
                                                SharedUtil.putInt("nofriend", 10);
                                                SharedUtil.putInt("nofriends", 10);
                                            }

                                        }


                                    } else {
                                        //现在的时间大于到期时间


                                        //替换会员信息
                                        SharedUtil.putBoolean("ismember", false);
                                        SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("MMdd");
                                        String date1 = SimpleDateFormat.format(new Date());
                                        // Same daily scheme for non-members under its own stamp
                                        // key, newdates, so member and non-member resets are
                                        // tracked separately; each of the five counters is set to
                                        // 1.
                                        if (!date1.equals(SharedUtil.getString("newdates"))) {
                                            //重置次数
                                            SharedUtil.putString("newdates", date1);
                                            SharedUtil.putInt("voice",1);
                                            SharedUtil.putInt("Groupvoice",1);
                                            SharedUtil.putInt("WechatGroupSendGroup",1);
                                            SharedUtil.putInt("WechatGroupSendFriends",1);
                                            SharedUtil.putInt("WechatGroupSendFriendss",1);


                                        }


                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                });
    }

    /**
     * Matches the register in onResume, so events posted while another screen is in front are not
     * delivered here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }




    /**
     * 初始化sdk
     */
    private void init() {

        // The listener is created first because getInstance takes it as the token callback.
        mTokenListener = new AuthTokenListener();
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {
                Log.e("print", "OnUIControlClick:code=" + code + ", jsonObj=" + (jsonObj == null ? "" : jsonObj.toJSONString()));
                // Only UI control code 700001 is acted on, by opening LoginActivity; other codes
                // are only logged.
                if (code.equals("700001")) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            }
        });

        // Prefetches the login page with 5000 as its first argument; success is ignored and
        // failure only logged.
        mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(final String jsonObject) {

            }

            @Override
            public void onTokenFailed(final String code, final String reason) {
                Log.d("print", this.getClass().getSimpleName() + ">>>>------一键登录------->" + code + reason);


            }
        });
    }

    // SDK 获取登录 Token 回调(Result)
    private class AuthTokenListener implements TokenResultListener {

        /**
         * SDK callbacks are moved onto the main thread with runOnUiThread. A result that fails to
         * parse leaves tokenRet null and the login page open, and any parsed code other than
         * 600001 closes the page.
         */
        @Override
        public void onTokenSuccess(final String ret) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("print", "onToken成功:" + ret);
                    TokenRet tokenRet = null;
                    try {
                        tokenRet = JSON.parseObject(ret, TokenRet.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    {

                        if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
                            mAlicomAuthHelper.quitLoginPage();

                        }


                    }
                }
            });
        }

        @Override
        public void onTokenFailed(final String ret) {
            // A failure only hides the SDK's loading indicator; the login page stays open.
            Log.e("print", "onToken失败:" + ret);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mAlicomAuthHelper.hideLoginLoading();

                }
            });
        }

    }


}
