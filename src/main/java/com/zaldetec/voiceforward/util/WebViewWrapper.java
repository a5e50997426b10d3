/*
 * Hosts a WebView with a progress bar inflated from a layout, turns on JavaScript, storage and
 * zoom, and reports page events through two optional listeners. Navigations whose URL carries
 * payment parameters or matches known paths are cancelled. They are passed to OnItemClickListener,
 * or to OnItemClickListeners with a Chinese screen label, instead of loading. A shared flag, reset
 * at each page start and set by main-frame errors, decides whether a finished page counts as a
 * success. The host must forward its lifecycle to onResume, onPause and onDestroy and use nothing
 * after onDestroy.
 */
package com.zaldetec.voiceforward.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaldetec.voiceforward.R;

public class WebViewWrapper extends RelativeLayout {

    private WebView webView;

    private ProgressBar progressBar;

    /**
     * Holds the last URL given to loadUrl only; in-page navigation and intercepted links do not
     * change it.
     */
    private String mUrl;
    /**
     * Set when the current page's main frame fails, so its finish reports no success; cleared when
     * a page starts.
     */
    private boolean mainFrameFailed;
    /**
     * Optional; every callback checks for null, so with no listener set, intercepted URLs are
     * still swallowed rather than loaded.
     */
    private OnItemClickListener onItemClickListener;

    private OnItemClickListeners onItemClickListeners;

    /**
     * Receives parsed payment parameters, the dateclock link, and for each page either load success
     * or the failure of its main frame.
     */
    public interface OnItemClickListener {
        void onClick(String goodsdetailsurl, String tbcommodityprice, String tbcommoditynumber);
        void onlodefail();
        void onlodesuccess();
        void onClickprize();
    }
    /**
     * Gets each intercepted link with a label naming the screen it should open, for example 举报 for
     * report pages.
     */
    public interface OnItemClickListeners {
        void onClicURL(String url, String label);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public void setOnItemClickListeners(OnItemClickListeners onItemClickListeners) {
        this.onItemClickListeners = onItemClickListeners;
    }
    public WebViewWrapper(Context context) {
        this(context, null);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because the settings and listener setup both use the webView and
     * progressBar fields it fills.
     */
    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
        initWebViewSettings();
        initListener();
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to the wrapper, so they
        // are found through the returned view.
        View view = layoutInflater.inflate(R.layout.layout_webview, this);

        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);
    }

    private void initWebViewSettings() {
        WebSettings webSettings = webView.getSettings();

        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 支持放大缩小
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        //设置自动保存表单数据
        webSettings.setSaveFormData(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //启用地理位置
        webSettings.setGeolocationEnabled(true);

        // Together with overview mode, the page is laid out at its viewport width and then zoomed
        // out to fit the screen.
        webSettings.setUseWideViewPort(true); // 启用宽视口
        webSettings.setLoadWithOverviewMode(true);

        webView.setVerticalScrollBarEnabled(false);

        webSettings.setBlockNetworkImage(false); // 允许加载网络图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets some plain HTTP content load inside HTTPS pages; the setter exists only from
            // API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setHorizontalScrollBarEnabled(false);//取消横向滚动
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initListener() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Log.d("printurl", getClass().getSimpleName()+">>>>------需要拦截------->" + url);
                if (url.contains("money=") && url.contains("vtype=") && url.contains("paymenttype=")) {
                    // Worked example with "…?money=10&vtype=2&paymenttype=3": money runs to the
                    // first '&' giving "10", vtype runs to the last '&' giving "2", and
                    // paymenttype runs to the end giving "3". This relies on money being the first
                    // parameter, since a '&' before "money=" makes the substring bounds invalid
                    // and throws.
                    String goodsdetailsurl = url.substring(url.indexOf("money=")+6, url.indexOf("&"));
                    String tbcommodityprice = url.substring(url.indexOf("vtype=")+6, url.lastIndexOf("&"));
                    String tbcommoditynumber = url.substring(url.indexOf("paymenttype=")+12, url.length());
                    Log.d("print", getClass().getSimpleName()+">>>>------------->" + goodsdetailsurl+"   "+tbcommodityprice+"  "+tbcommoditynumber);
                    if (onItemClickListener != null) {
                        // The listener receives the vtype value first, then the money value, then
                        // the paymenttype value.
                        onItemClickListener.onClick(tbcommodityprice, goodsdetailsurl, tbcommoditynumber);
                    }
                    return true;
                }else if (url.contains("money=")&& url.contains("shoppingid=")){
                    String goodsdetailsurl = url.substring(url.indexOf("money=")+6, url.indexOf("&"));
                    // The shoppingid value runs to the end of the URL, and the third value is
                    // fixed at "1".
                    String tbcommodityprice = url.substring(url.indexOf("shoppingid=")+11, url.length());
                    String tbcommoditynumber = "1";
                    Log.d("print", getClass().getSimpleName()+">>>>------------->" + goodsdetailsurl+"   "+tbcommodityprice);
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(tbcommodityprice, goodsdetailsurl, tbcommoditynumber);
                    }
                    return true;
                }else if (url.contains("/dateclock")){
                    if (onItemClickListener != null) {
                        onItemClickListener.onClickprize();
                    }
                    return true;
                }else if (url.contains("/Qunmai/QReport")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "举报");
                    }
                    return true;
                } else if (url.contains("/Network/Report")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "举报");
                    }
                    return true;
                }else if (url.contains("/Qunmai/Qrelease")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "我要发布");
                    }
                    return true;
                } else if (url.contains("/Network/myCode")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "我的名片");
                    }
                    return true;
                }else if (url.contains("/Qunmai/QTop")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "我要置顶");
                    }
                    return true;
                }else if (url.contains("/Network/Top")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "我要置顶");
                    }
                    return true;
                } else if (url.contains("/Find/recommend.html?tye=1")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "好物推荐");
                    }
                    return true;
                }else if (url.contains("/Find/recommend.html?tye=2")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "干货分享");
                    }
                    return true;
                }else if (url.contains("/Find/recommend.html?tye=3")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "课程中心");
                    }
                    return true;
                }else if (url.contains("taobao.com/item")||url.contains("detail.tmall.com/item")){
                    if (onItemClickListeners != null) {
                        // Strips the "amp;" left over from HTML-escaped "&amp;", so query
                        // separators become plain '&'.
                        String urls=url.replaceAll("amp;","");
                        onItemClickListeners.onClicURL(urls, "商品详情");
                    }
                    return true;
                }else if (url.contains("openvips")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "会员中心");
                    }
                    return true;
                }else if (url.contains("login")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "登录");
                    }
                    return true;
                }else if (url.contains("/Qunmai/Qunmai")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "发布成功");
                    }
                    return true;
                }else if (url.contains("/weituyun/squareimg")){
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "下载图片");
                    }
                    return true;
                } else
                    return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at each start so that an error on the previous page cannot suppress
                // success for this one.
                mainFrameFailed = false;

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // onPageFinished still fires after a failed load, so the flag is what keeps a
                // failed main frame from also being reported as success.
                if (onItemClickListener != null && !mainFrameFailed) {
                    onItemClickListener.onlodesuccess();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This request-based overload is called by the platform only from API 23 up.
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);

                // Errors in subresources such as images or scripts hide the bar but neither set
                // the flag nor report a failure.
                mainFrameFailed |= request.isForMainFrame();
                if (onItemClickListener != null && request.isForMainFrame()) {
                    onItemClickListener.onlodefail();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("print", getClass().getSimpleName()+">>>>------------->" + newProgress);

                // 进度到100，隐藏进度条
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 进度没有到100就继续显示
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // The progress is doubled, so with a bar maximum of 100, progress 50 already
                    // fills it; ProgressBar clamps larger values to its maximum.
                    progressBar.setProgress(newProgress*2);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
    }


    /**
     * mUrl is stored before loading, so getUrl reflects this request even while it is still in
     * progress.
     */
    public void loadUrl(String url) {
        mUrl = url;
        webView.loadUrl(mUrl);
    }

    public void reload() {
        webView.reload();
    }

    public void setProgressDrawable(int id) {
        progressBar.setProgressDrawable(progressBar.getContext().getResources().getDrawable(id));
    }


    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return mUrl;
    }


    /**
     * Returns false when there is no history, leaving the caller free to fall back to its own back
     * handling.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    public void onResume() {
        // Re-enables the JavaScript that onPause turns off, then resumes the WebView's own timers
        // and processing.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.onResume();
    }

    public void onPause() {
        // Turning JavaScript off while paused stops page scripts from running in the background.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.onPause();
    }

    public void onDestroy() {
        // After destroy the WebView must not be used again, so the host should call this last,
        // when it is torn down.
        webView.setVisibility(View.GONE);
        webView.destroy();
    }

    /**
     * Returns false for null or empty names and for packages the PackageManager cannot find. With
     * GET_UNINSTALLED_PACKAGES, a package that was uninstalled but kept its data still counts as
     * found.
     */
    public static boolean checkPackage(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
