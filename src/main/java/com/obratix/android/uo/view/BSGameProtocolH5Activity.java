/*
 * Loads a privacy-protocol web page in a WebView inside a dialog-sized root. A spinning indicator
 * shows while the page loads, and an error panel appears when loading fails or the title looks
 * like an error page. onCreate clears cookies, inflates the layout, reads the URL and login flag
 * from the intent, sizes the root, then configures and loads the WebView. The chrome client drives
 * the spinner from progress callbacks, while the view client and the title check share the error
 * flag that chooses between page and error panel.
 */
package com.obratix.android.uo.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvalio.webcontainer.BridgeHandlerController;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ProtocolObserver;
import com.obratix.android.uo.utils.ResourceUtil;

public class BSGameProtocolH5Activity extends Activity {

    private WebView mWebView;
    private String privacyProtocolUrl;
    private ImageView iconClose;
    private RelativeLayout protocolRoot;
    private boolean alreadyLogin = false;
    /**
     * Set by a load error or an error-looking title. Cleared when a page starts and after each
     * finish, and read in onPageFinished to decide what to show.
     */
    private boolean error;
    private LinearLayout protocolErrorContainer;
    private LinearLayout protocolLoadingContainer;
    private ImageView protocolLoading;
    /**
     * Built in onProgressChanged while no spinner is running, and cancelled when progress reaches
     * 100.
     */
    private ObjectAnimator animation;
    /**
     * True from the moment the spinner starts until it is cancelled. While it is true, progress
     * callbacks neither build nor restart an animator.
     */
    private boolean isAlreadyStartAnim = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any page loads, so the protocol page starts without cookies left by earlier
        // WebView use in this app.
        clearCookies(this);
        setContentView(ResourceUtil.getLayoutId(this,"bsgame_uo_protocol_h5_layout"));
        privacyProtocolUrl = getIntent().getStringExtra("privacy_protocol");
        alreadyLogin = getIntent().getBooleanExtra("already_login", false);
        findViews();
        setData();
    }

    private void findViews() {
        protocolRoot = findViewById(ResourceUtil.getId(this,"bsgame_protocol_root"));
        mWebView = findViewById(ResourceUtil.getId(this,"bsgame_privacy_web"));
        iconClose = findViewById(ResourceUtil.getId(this,"bsgame_icon_close"));
        protocolErrorContainer = findViewById(ResourceUtil.getId(this,"bsgame_privacy_protocol_error"));
        protocolLoadingContainer = findViewById(ResourceUtil.getId(this,"bsgame_privacy_protocol_loading_container"));
        protocolLoading = findViewById(ResourceUtil.getId(this,"bsgame_privacy_loading"));
        // Called here because protocolRoot is looked up at the start of this method and setLayout
        // needs its params.
        setLayout(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, false);
    }

    private void setData() {
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        protocolErrorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry path. The WebView stays hidden after an error, and onPageFinished shows it
                // again only if this reload finishes without error.
                protocolErrorContainer.setVisibility(View.GONE);
                protocolLoadingContainer.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });

        // Transparent, so the root's own background shows behind the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setUseWideViewPort(true);
        // The page can only call the bridge added below if JavaScript is enabled.
        settings.setJavaScriptEnabled(true);//开启JavaScript
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true); //开启 database storage API 功能
        settings.setDomStorageEnabled(true); //开启 DOM storage API 功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a page served over HTTPS still load some HTTP subresources,
            // such as images.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new MWebViewClient());
        mWebView.setWebChromeClient(new MWebChromeClient());

        /**
         * 禁用系统滚动条
         */
        mWebView.setHorizontalScrollBarEnabled(false);
        /**
         * 移除系统注入的JS接口
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Exposes a JSBridge, built with this activity and 1, to page scripts under the interface
        // name given by BridgeHandlerController.
        mWebView.addJavascriptInterface(new JSBridge(this, 1), BridgeHandlerController.FormerJavascriptInterfaceName);

        setWebScale(mWebView, settings);

        String appid = BSGameInfo.getInstance().appId;
        // The app id from BSGameInfo is appended after "?&game_id=", so the page receives it as
        // the game_id parameter.
        String url = privacyProtocolUrl + "?&game_id=" + appid;
        mWebView.loadUrl(url);
    }

    /**
     * Chooses a default zoom from screen density and an initial scale from display width.
     * Densities 240, 320 (XHIGH) and 213 (TV) map to FAR, 120 maps to CLOSE, and 160 and every
     * other density, such as 480, map to MEDIUM.
     */
    private void setWebScale(WebView webView, WebSettings settings) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        if (density == DisplayMetrics.DENSITY_HIGH) { // 240
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) { // 160
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) { // 120
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // Text size is fixed at 100 percent zoom on API 14 and above, with the NORMAL size used
        // below that.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        // Width is in pixels and compared against strict lower bounds. For example, 720 gives 190
        // and 600 gives 160. 480 gives 140 because it is not above 520, 320 gives 120, and 300 or
        // less gives 100.
        int width = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        if (width > 650) {
            webView.setInitialScale(190);
        } else if (width > 520) {
            webView.setInitialScale(160);
        } else if (width > 450) {
            webView.setInitialScale(140);
        } else if (width > 300) {
            webView.setInitialScale(120);
        } else {
            webView.setInitialScale(100);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLayout(newConfig.orientation, true);
    }

    /**
     * Uses the same fixed sizes as the text protocol screen: landscape 480 by 320 dp, portrait 310
     * by 480 dp. Other orientations and any exception leave the root as it is.
     */
    private void setLayout(int ori, boolean isAuto) {
        try {
            if (!isAuto) {
                Configuration configuration = this.getResources().getConfiguration(); //获取设置的配置信息
                ori = configuration.orientation; //获取屏幕方向
            }
            FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) protocolRoot.getLayoutParams();
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                rootParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics());
                rootParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                protocolRoot.setLayoutParams(rootParams);

            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                rootParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics());
                rootParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
                protocolRoot.setLayoutParams(rootParams);
            }

        } catch (Throwable e) {
        }

    }

    /**
     * On Lollipop and above, all cookies are removed asynchronously with no callback and then
     * flushed. Older versions do the removal inside a CookieSyncManager sync session. Any failure
     * is ignored and the cookies stay.
     */
    private void clearCookies(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0+
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        } catch (Throwable e) {
        }


    }

    @Override
    protected void onDestroy() {
        // Same rule as the text protocol screen: without the login flag, closing reports an empty
        // value to ProtocolObserver.
        if (!alreadyLogin) {
            //标识未拿到协议内容
            ProtocolObserver.getInstance().updateValue("");
        }

        super.onDestroy();
    }

    /**
     * 开始旋转动画
     */
    private void startRotate(View view) {
        // Runs one 800 ms full turn without repeating, unlike the repeating loading spinner built
        // in onProgressChanged.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        rotateAnimator.setDuration(800);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Activity progress runs from 0 to 10000, so the 0 to 100 page progress is scaled by
            // 100.
            BSGameProtocolH5Activity.this.setProgress(newProgress * 100);
            // One spinner runs until progress reaches 100, where that same one is cancelled.
            if (!isAlreadyStartAnim) {
                // Until a spinner has been started, each callback builds a new animator and
                // replaces the previous unstarted one.
                BSGameProtocolH5Activity.this.animation = ObjectAnimator.ofFloat(protocolLoading, "rotation", 0f, 360f);
                BSGameProtocolH5Activity.this.animation.setDuration(800);
                BSGameProtocolH5Activity.this.animation.setInterpolator(new LinearInterpolator());
                BSGameProtocolH5Activity.this.animation.setRepeatCount(ObjectAnimator.INFINITE);
            }
            try {
                // At 100 the loading panel hides and the running spinner is cancelled. Clearing
                // the flag lets the next load build a new spinner.
                if (newProgress == 100) {
                    protocolLoadingContainer.setVisibility(View.GONE);
                    if (animation != null) {
                        animation.cancel();
                        protocolLoading.clearAnimation();
                        isAlreadyStartAnim = false;
                    }
                } else {
                    // Below 100 the loading panel shows and the spinner starts once. Later
                    // callbacks see the flag and leave it running.
                    protocolLoadingContainer.setVisibility(View.VISIBLE);
                    if (animation != null && !isAlreadyStartAnim) {
                        animation.start();
                        isAlreadyStartAnim = true;
                    }
                }
            } catch (Exception e) {
                //忽略异常
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //根据标题拦截404、500等错误页面
            try {
                // A case-sensitive substring check: "Error 500" matches, but a title of just
                // "error" does not. A match hides the WebView, shows the error panel and marks the
                // load as failed. A null title throws into the catch and changes nothing.
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    view.setVisibility(View.GONE);
                    protocolErrorContainer.setVisibility(View.VISIBLE);
                    error = true;
                }
            } catch (Throwable e) {
            }
        }
    }

    class MWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clearing the flag here lets a successful reload recover from an earlier error.
            error = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the page and shows the error panel at once, without waiting for
            // onPageFinished.
            error = true;
            view.setVisibility(View.GONE);
            protocolErrorContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This is the only place where the WebView becomes visible again. On error the panel
            // stays up, and either way the flag is reset for the next load.
            if (!error) {
                view.setVisibility(View.VISIBLE);
                protocolErrorContainer.setVisibility(View.GONE);
            } else {
                protocolErrorContainer.setVisibility(View.VISIBLE);
            }
            error = false;
        }
    }

}
