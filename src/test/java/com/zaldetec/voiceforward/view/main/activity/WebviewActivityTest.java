package com.zaldetec.voiceforward.view.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.util.WebViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    private WebviewActivity open(String url) {
        Intent intent = new Intent().putExtra("title", "语音转发用户协议").putExtra("url", url);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTitleLoadsUrlAndBackWalksThePageFirst() {
        // A loopback URL, so nothing goes to the network; only the requested URL is checked.
        WebviewActivity activity = open("http://127.0.0.1/policy.html");
        assertEquals("语音转发用户协议", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertEquals("http://127.0.0.1/policy.html", web.getLastLoadedUrl());
        // The user follows a link inside the page.
        web.pushEntryToHistory("http://127.0.0.1/policy.html");
        web.pushEntryToHistory("http://127.0.0.1/policy2.html");
        // The first back steps back in the page instead of finishing the screen.
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Once the page has no history left, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interceptedLinksOpenAnotherScreenWithTheirLabel() {
        WebviewActivity activity = open("http://127.0.0.1/index.html");
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Each case is the link, the expected title and the expected url. The third case shows
        // that "&amp;" is passed on as "&".
        String[][] cases = {
                {"http://h/Qunmai/QReport?id=1", "举报", "http://h/Qunmai/QReport?id=1"},
                {"http://h/Find/recommend.html?tye=2", "干货分享", "http://h/Find/recommend.html?tye=2"},
                {"https://item.taobao.com/item.htm?id=1&amp;ns=1", "商品详情", "https://item.taobao.com/item.htm?id=1&ns=1"},
                {"http://h/user/login", "登录", "http://h/user/login"}};
        for (String[] c : cases) {
            assertTrue(c[0], client.shouldOverrideUrlLoading(webView, c[0]));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(c[1], next.getStringExtra("title"));
            assertEquals(c[2], next.getStringExtra("url"));
        }
        // Payment links are caught for the other listener, which this screen does not set.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://h/pay?money=10&vtype=2&paymenttype=1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A plain page is not intercepted, so returning false lets the WebView load it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://h/article.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlyAMainFrameErrorFailsThePageAndItThenDoesNotSucceed() {
        WebViewWrapper wrapper = open("http://127.0.0.1/index.html").findViewById(R.id.webViewWrapper);
        WebView webView = wrapper.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        List<String> heard = new ArrayList<>();
        wrapper.setOnItemClickListener(new WebViewWrapper.OnItemClickListener() {
            public void onClick(String url, String price, String number) {}
            public void onlodefail() { heard.add("fail"); }
            public void onlodesuccess() { heard.add("success"); }
            public void onClickprize() {}
        });
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A failed sub-resource (the logo) must not fail the page. A failed main frame fails it,
        // and the onPageFinished that follows must then not report success.
        for (boolean mainFrame : new boolean[]{false, true}) {
            client.onPageStarted(webView, "http://h/page.html", null);
            client.onReceivedError(webView, request(mainFrame), error);
            client.onPageFinished(webView, "http://h/page.html");
        }
        assertEquals("[success, fail]", heard.toString());
    }

    /**
     * Only the URL and isForMainFrame vary; the rest are fixed values.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(mainFrame ? "http://h/page.html" : "http://h/logo.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
