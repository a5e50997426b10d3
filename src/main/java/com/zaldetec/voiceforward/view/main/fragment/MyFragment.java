package com.zaldetec.voiceforward.view.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.entity.FirstEvent;
import com.zaldetec.voiceforward.view.main.activity.WebviewActivity;
import com.zaldetec.voiceforward.view.sonview.my.ContactmeActivity;
import com.zaldetec.voiceforward.view.sonview.my.login.LoginActivity;
import com.zaldetec.voiceforward.view.sonview.my.login.OneKeyLoginActivity;
import com.zaldetec.voiceforward.view.sonview.my.member.MemberActivity;
import com.weixin.tool.util.SharedUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的 (tab 5): the user, the member state and the rows leading to the member centre, the service
 * contact, the two policies and logout.
 */
public class MyFragment extends Fragment {
    private TextView username;
    private TextView memberline;
    private View logout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        username = view.findViewById(R.id.username);
        memberline = view.findViewById(R.id.memberline);
        logout = view.findViewById(R.id.logout);
        username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name only acts while logged out; a logged-in user's name does
                // nothing.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }
            }
        });
        view.findViewById(R.id.membercenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MemberActivity.class));
            }
        });
        view.findViewById(R.id.contactme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ContactmeActivity.class));
            }
        });
        view.findViewById(R.id.userpolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openweb("用户协议", getString(R.string.userPolicy));
            }
        });
        view.findViewById(R.id.privacypolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openweb("隐私政策", getString(R.string.privacyPolicy));
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report reads userID, so it goes out before the keys are cleared.
                LoginActivity.logout();
                // Every login key is cleared so memberline() and refresh() both read the user as
                // logged out.
                SharedUtil.putString("userID", null);
                SharedUtil.putString("phonenumber", null);
                SharedUtil.putString("userIDS", null);
                SharedUtil.putString("registertime", null);
                SharedUtil.putString("membershipduetime", null);
                SharedUtil.putInt("memberstate", -1);
                SharedUtil.putBoolean("ismember", false);
                refresh();
            }
        });
        return view;
    }

    // Titled as LoginActivity titles the same pages.
    private void openweb(String name, String url) {
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        // For example the app name followed by 用户协议.
        intent.putExtra("title", getString(R.string.app_name) + name);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        // Registered only while visible and unregistered in onPause, so it is never registered
        // twice; the refresh just above covers events sent while paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent message) {
        // Other screens post on the same event type; only the message "MyFragment" is meant for
        // this tab.
        if (message.getMsg().equals("MyFragment")) {
            refresh();
        }
    }

    private void refresh() {
        boolean login = SharedUtil.getString("userID") != null;
        String phone = SharedUtil.getString("phonenumber");
        // One-tap login stores no phone number, so such a user shows as 已登录.
        username.setText(!login ? "未登录" : phone != null ? phone : "已登录");
        memberline.setText(memberline());
        // Logout is offered only while a userID is stored.
        logout.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    /**
     * The member line by HomeFragment.setmembervip's rule (that method writes HomeFragment's own
     * views, so it cannot be called from here): no user or no due time -> not logged in; due time
     * ahead -> whole days left plus one; passed -> memberstate 0 never opened, otherwise expired.
     */
    public static String memberline() {
        String due = SharedUtil.getString("membershipduetime");
        if (SharedUtil.getString("userID") == null || due == null) {
            return "您当前暂未登录";
        }
        try {
            // The due time is read in the device's default time zone.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long l = format.parse(due).getTime() - new Date().getTime();
            if (l > 0) {
                // Whole days are cut down, then one is added: 36 hours left gives 1 + 1 = 2 days,
                // one hour left gives 0 + 1 = 1 day.
                return "会员时长：" + (l / 1000 / 60 / 60 / 24 + 1) + "天";
            }
            return SharedUtil.getInt("memberstate") == 0 ? "您当前暂未开通会员" : "会员已到期";
        } catch (ParseException e) {
            e.printStackTrace();
            // A due time that does not parse shows the same line as no login.
            return "您当前暂未登录";
        }
    }
}
