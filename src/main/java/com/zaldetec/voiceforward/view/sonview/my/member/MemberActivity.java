package com.zaldetec.voiceforward.view.sonview.my.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.entity.Alipayentity;
import com.zaldetec.voiceforward.entity.MemberPricessBean;
import com.zaldetec.voiceforward.pay.PayStandIn;
import com.zaldetec.voiceforward.view.main.activity.MainActivity;
import com.zaldetec.voiceforward.view.main.activity.WelcomeActivity;
import com.zaldetec.voiceforward.view.main.fragment.MyFragment;
import com.zaldetec.voiceforward.view.sonview.my.login.OneKeyLoginActivity;
import com.weixin.tool.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 会员中心: the member line, the goods from the server (one chosen), and payment by Alipay or WeChat.
 */
public class MemberActivity extends AppCompatActivity {
    private TextView memberline;
    private LinearLayout goodslist;
    private List<MemberPricessBean.InfoBean> goods = new ArrayList<>();
    private int chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged out: one-tap login first, this screen does not open.
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(this, OneKeyLoginActivity.class));
            // finish() inside onCreate skips onStart and onResume, so onResume never reaches the
            // memberline view that is left unset here.
            finish();
            return;
        }
        setContentView(R.layout.activity_member);
        memberline = findViewById(R.id.memberline);
        goodslist = findViewById(R.id.goodslist);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.privilege).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MemberActivity.this, PrivilegeActivity.class));
            }
        });
        findViewById(R.id.exchangecode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MemberActivity.this, ExchangecodeActivity.class));
            }
        });
        findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestBody body = orderbody();
                if (body != null) {
                    // Alipay and WeChat send the same order form and differ only in the endpoint.
                    order(ApiRetrofit.getInstance().getApiService().alipay(body));
                }
            }
        });
        findViewById(R.id.wxpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestBody body = orderbody();
                if (body != null) {
                    order(ApiRetrofit.getInstance().getApiService().addPreTradingRecord(body));
                }
            }
        });
        getprices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so coming back from the exchange code screen shows the new
        // state.
        memberline.setText(MyFragment.memberline());
    }

    // The order form: the user's token, the chosen goods and the app. Null (with a toast) when no
    // goods are listed yet.
    private RequestBody orderbody() {
        // goods stays empty until getprices brings a non-empty list, so ordering before that only
        // shows the toast.
        if (goods.isEmpty()) {
            Toast.makeText(this, "请选择会员套餐", Toast.LENGTH_SHORT).show();
            return null;
        }
        return new FormBody.Builder()
                .add("userToken", SharedUtil.getString("userID"))
                .add("goodsId", goods.get(chosen).getId())
                .add("joinType", getString(R.string.joinType))
                .build();
    }

    // Sends the order request (both payments answer in Alipayentity's form); the answer goes to pay.
    private void order(Observable<? extends Alipayentity> call) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Alipayentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(MemberActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Alipayentity entity) {
                        System.out.println(entity);
                        // An answer without info has no order number, so pay shows the server's
                        // message instead.
                        pay(entity.getInfo() == null ? null : entity.getInfo().getOrderNo(), entity.getMsg());
                    }
                });
    }

    // The payment SDK's answer decides: paid reloads the user info and closes, unpaid grants nothing.
    private void pay(String orderNo, String msg) {
        if (orderNo == null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (PayStandIn.pay(orderNo)) {
            // The user info is reloaded only after a completed payment; the screen closes, so its
            // own member line is not updated.
            MainActivity.getUserInfo(getString(R.string.joinType));
            finish();
        } else {
            Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
        }
    }

    private void getprices() {
        ApiRetrofit.getInstance().getApiService().getPrices(getString(R.string.joinType),
                // appStore as LoginActivity sends it: store + app name + version name
                SharedUtil.getString("appStore") + getString(R.string.app_name) + WelcomeActivity.getPackageInfo(this).versionName,
                SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberPricessBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(MemberActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(MemberPricessBean entity) {
                        System.out.println(entity);
                        // An empty or missing list keeps the goods shown before and the current
                        // choice.
                        if (entity.getInfo() == null || entity.getInfo().isEmpty()) {
                            Toast.makeText(MemberActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        goods = entity.getInfo();
                        // Each new list starts with its first goods chosen.
                        chosen = 0;
                        showgoods();
                    }
                });
    }

    // One row per goods; the chosen one is highlighted, a tap chooses another.
    private void showgoods() {
        // The rows are rebuilt from scratch on every choice; without the removal each tap would
        // add a second set.
        goodslist.removeAllViews();
        for (int i = 0; i < goods.size(); i++) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_member_goods, goodslist, false);
            ((TextView) row.findViewById(R.id.goodsname)).setText(goods.get(i).getName());
            ((TextView) row.findViewById(R.id.goodsprice)).setText("￥" + goods.get(i).getPrice());
            row.setSelected(i == chosen);
            // Only the chosen row gets the highlight colour, all others are transparent.
            row.setBackgroundColor(i == chosen ? Color.parseColor("#FFE0B2") : Color.TRANSPARENT);
            // The listener needs a final copy of the loop index.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosen = position;
                    showgoods();
                }
            });
            goodslist.addView(row);
        }
    }
}
