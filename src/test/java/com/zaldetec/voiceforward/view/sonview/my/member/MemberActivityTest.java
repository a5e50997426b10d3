package com.zaldetec.voiceforward.view.sonview.my.member;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.weixin.tool.util.SharedUtil;
import com.zaldetec.stubserver.StubServer;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.Stub;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.pay.PayStandIn;
import com.zaldetec.voiceforward.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {
    private String token;

    @Before
    public void setUp() {
        Stub.start();
        // The login goes through the API to get a token the stub server knows.
        token = ApiRetrofit.getInstance().getApiService().quickLogin("t6-member", "", "", "31", "", "", "", "", "", "", "")
                .toBlocking().first().getInfo().getUserToken();
    }

    // The screen logged in with the token, once its goods have arrived.
    private MemberActivity open(String userToken) {
        SharedUtil.putString("userID", userToken);
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).setup().get();
        LinearLayout goods = activity.findViewById(R.id.goodslist);
        // The screen is ready once all three goods rows exist.
        Stub.await(() -> goods.getChildCount() == 3);
        return activity;
    }

    private Map<String, Object> lastOrder() {
        return StubServer.orders().get(StubServer.orders().size() - 1);
    }

    @Test
    public void loggedOutGoesToOneKeyLogin() {
        // No userID is stored and only create() runs, so the redirect happens at creation.
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).create().get();
        assertEquals(OneKeyLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenGoodsOrderedByAlipayStaysUnpaid() {
        MemberActivity activity = open(token);
        assertEquals("您当前暂未登录", ((TextView) activity.findViewById(R.id.memberline)).getText().toString());
        List<Map<String, String>> prices = StubServer.log("/Publicapi/Goods/getGoosInfo");
        assertEquals(token, prices.get(prices.size() - 1).get("userToken"));
        LinearLayout goods = activity.findViewById(R.id.goodslist);
        assertEquals("季度会员", ((TextView) goods.getChildAt(1).findViewById(R.id.goodsname)).getText().toString());
        // Row 0 starts selected, and a tap moves the single selection.
        assertTrue(goods.getChildAt(0).isSelected());
        goods.getChildAt(1).performClick();
        assertTrue(goods.getChildAt(1).isSelected());
        assertFalse(goods.getChildAt(0).isSelected());

        int before = StubServer.orders().size();
        activity.findViewById(R.id.alipay).performClick();
        Stub.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, StubServer.orders().size());
        // Row 1, 季度会员, orders goodsId 2.
        assertEquals("2", lastOrder().get("goodsId"));
        assertEquals("alipay", lastOrder().get("payType"));
        assertEquals("unpaid", lastOrder().get("status"));
        assertEquals(StubServer.user(token).id, lastOrder().get("userId"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidWechatOrderReloadsUserInfoAndCloses() {
        MemberActivity activity = open(token);
        int infos = StubServer.log("/Newtool/Wtypro/obtainUserInfo").size();
        // The finally turns this off again even if the wait fails, so later tests see unpaid
        // orders.
        PayStandIn.setPaidForTest(true);
        try {
            activity.findViewById(R.id.wxpay).performClick();
            Stub.await(() -> SharedUtil.getString("membershipduetime") != null);
        } finally {
            PayStandIn.setPaidForTest(false);
        }
        assertEquals("wxpay", lastOrder().get("payType"));
        // With nothing tapped, the default row 0 orders goodsId 1.
        assertEquals("1", lastOrder().get("goodsId"));
        // get(infos) is the first user-info request made after paying.
        assertEquals(token, StubServer.log("/Newtool/Wtypro/obtainUserInfo").get(infos).get("userToken"));
        assertEquals(StubServer.user(token).dueTime, SharedUtil.getString("membershipduetime"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownTokenGetsTheServersMessageAndNoOrder() {
        // This token is unknown to the stub server. Its 未登录 message is toasted and no order is
        // made.
        MemberActivity activity = open("t6-expired-token");
        int before = StubServer.orders().size();
        activity.findViewById(R.id.alipay).performClick();
        Stub.await(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, StubServer.orders().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rowsOpenPrivilegeAndExchangeCodeAndCloseFinishes() {
        MemberActivity activity = open(token);
        activity.findViewById(R.id.privilege).performClick();
        assertEquals(PrivilegeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.exchangecode).performClick();
        assertEquals(ExchangecodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imgclose).performClick();
        assertTrue(activity.isFinishing());
    }
}
