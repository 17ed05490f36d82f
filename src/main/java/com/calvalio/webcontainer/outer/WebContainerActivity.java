/*
 * Shows a web page in a CommonWebView whose window size, close button and business data come from
 * launch extras. onCreate sets window flags before super.onCreate, injects the extras and
 * registers JS bridge handlers with the business strings. It then inflates the layout by resource
 * name, sizes the container by windowSize, and configures and loads the web view. The back key
 * walks page history first and leaves only when closing is enabled. onDestroy unregisters the
 * bridge handlers, destroys the web view and fires WebContainer's close key so the opener's
 * listener is told.
 */
package com.calvalio.webcontainer.outer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.CommonWebView;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;
import com.obratix.android.uo.utils.ResourceUtil;
import com.calvalio.webcontainer.util.WebContainerInputCoverWorkaround;

public class WebContainerActivity extends Activity implements OnBridgeCallback, CommonWebView.OnCommonWebViewCloseListener {

    protected String url;

    protected String route;

    /**
     * Kept as strings because the injector reads every extra with getString, and they are parsed
     * where used. Boolean.valueOf treats null, or anything but "true" in any letter case, as
     * false.
     */
    protected String showCloseBtn;
    /**
     * Default mode when no web_size extra arrives: 3 gives a 490 by 310 dp window in landscape.
     */
    protected String windowSize = Integer.toString(3);
    protected String auto_params;
    protected String container_width;
    protected String container_height;
    protected String matchingWhiteUrl;
    protected String urlWithExtraParams;
    protected String deviceInfo;
    protected String gameInfo;
    protected String userInfo;


    private CommonWebView webView;

    private LinearLayout webViewParentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and cutout mode are set before super.onCreate and before any content view
        // exists.
        beforeActivityOnCreate();
        setTransparentStatusBar();
        initFullScreen();
        super.onCreate(savedInstanceState);
        afterActivityOnCreate();
        // Injection must come before the handler registration and sizing below, which read
        // deviceInfo, windowSize and the other injected fields.
        Router.getInstance().inject(this);

        BridgeHandlerController.registerGeneralHandler(this);
        BridgeHandlerController.registerBusinessHandler(deviceInfo, gameInfo, userInfo);

        setContentView(ResourceUtil.getLayoutId(this, "gsc_activity_web_container"));

        webView = findViewById(ResourceUtil.getId(this, "gsc_announcement_web"));
        this.webViewParentLayout = findViewById(ResourceUtil.getId(this, "gsc_activity_web_container_parent"));
        try {
            // A null or non-numeric windowSize throws here, as do non-numeric width or height
            // values in mode 4 or a parent whose params are not RelativeLayout params. The catch
            // only prints the error, so the web view is then left unconfigured and no URL is
            // loaded.
            adjustContainerSize(Integer.valueOf(windowSize), container_width, container_height);
            //注意，全屏模式下，不做圆角化裁剪
            if (Integer.valueOf(windowSize) != 1) {
                webView.setWebViewCornerRadius();
            }
            webView.setAgreementWebListener(new CommonWebView.AgreementWebInterface() {
                @Override
                public void sslError(WebView webView, SslErrorHandler handler, SslError error) {

                }

                @Override
                public void httpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                }
            });
            // With enable_close absent, showCloseBtn is null and Boolean.valueOf gives false. No
            // close button is then requested, and the back key cannot leave from the first page.
            webView.showCloseBtn(Boolean.valueOf(showCloseBtn));
            webView.setAutoParams(Boolean.valueOf(auto_params));
            webView.setMatchingWhiteUrl(Boolean.valueOf(matchingWhiteUrl));
            webView.setUrlWithExtraParams(urlWithExtraParams);
            webView.setRoute(route);
            webView.setCommonWebViewCloseListener(this);
            webView.loadUrl(url);
             WebContainerInputCoverWorkaround.assistActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallBack(String msg) {

    }

    /**
     * 沉浸式全屏
     */
    private void initFullScreen() {
        // lp is changed in place and only applied by setAttributes at the end. The system UI flags
        // set here replace those from setTransparentStatusBar as one whole value.
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Status bar colouring needs API 21 and cutout mode needs API 28, so each is guarded
        // separately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        int newUiOptions;

        // Hiding the navigation bar with sticky immersive mode needs API 19; older versions only
        // lay content out behind the bars.
        if (Build.VERSION.SDK_INT >= 19) {
            //隐藏导航栏
            newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        window.getDecorView().setSystemUiVisibility(newUiOptions);
        window.setAttributes(lp);
    }


    public void beforeActivityOnCreate() {
    }

    public void afterActivityOnCreate() {
    }


    /**
     * Back first steps through web history. At the first page it leaves only when showCloseBtn
     * parses as true; otherwise the key press is swallowed.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (Boolean.valueOf(showCloseBtn)) {
            super.onBackPressed();
        }
    }

    public CommonWebView getWebView() {
        return webView;
    }

    /**
     * Fires the same close key as WebContainer's onLost. The opener's listener therefore hears the
     * close whether the page was closed by the back key, by onClose or by the system.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销所有 Bridge
        BridgeHandlerController.unregisterHandlerAll();
        if (webView != null) {
            this.webView.destroy();
        }
        CallbackManager.getInstance().getCallback().callback(WebContainer.CALLBACK_WEB_CONTAINER_CLOSE, null);
    }

    /**
     * Called through CommonWebView's close listener; finish leads to onDestroy, which raises the
     * close event.
     */
    @Override
    public void onClose() {
        finish();
    }

    /**
     * Its cutout mode is applied at once with setAttributes, and initFullScreen later sets the
     * same mode again.
     */
    private void setTransparentStatusBar() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        //对于安卓版本不低于21的做沉浸式处理
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Reads the system status_bar_height dimension. If the lookup throws, for example when
     * getIdentifier returns 0 and getDimensionPixelSize rejects that id, it falls back to 48 dp,
     * which is 96 px at density 2.0. If even that fails, it uses 108 px.
     */
    private int getStatusBarHeight() {
        int height = 108;
        try {
            Resources resources = Resources.getSystem();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            height = resources.getDimensionPixelSize(resourceId);
        } catch (Exception ex) {
            try {
                height = dip2px(this, 48);
            } catch (Exception e) {
                height = 108;
            }
        }
        return height;
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel: 3 dp at density 1.5 is 4.5, and
     * adding 0.5 gives 5 rather than the truncated 4.
     */
    public static int dip2px(Context pContext, float pDip) {
        float density = pContext.getResources().getDisplayMetrics().density;
        return (int) (pDip * density + 0.5f);
    }

    /**
     * Sets the parent layout's size in dp for windowSize 2 to 5 and adds status-bar top padding
     * for 1; any other mode returns without touching the layout. Modes 3 to 5 swap width and
     * height in portrait, so modes 3 and 5 keep the longer side along the screen's longer axis.
     */
    private void adjustContainerSize(int windowSize, String container_width, String container_height) {
        // The cast requires RelativeLayout params on the parent; otherwise it throws
        // ClassCastException, which onCreate catches.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webViewParentLayout.getLayoutParams();
        // 全屏不做自适应，铺满屏幕
        if (1 == windowSize) {
            getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            // Mode 1 keeps the params unchanged but pads the top by the status bar height, so
            // content starts below the transparent status bar drawn over the layout.
            webViewParentLayout.setPadding(0, getStatusBarHeight(), 0, 0);

        } else if (2 == windowSize) {
            // Mode 2 uses 320 by 300 dp in either orientation. The cast truncates, so 320 dp at
            // density 2.625 becomes 840 px.
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                    getResources().getDisplayMetrics());
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                    getResources().getDisplayMetrics());

        } else if (3 == windowSize) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490,
                        getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310,
                        getResources().getDisplayMetrics());
            } else {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490,
                        getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310,
                        getResources().getDisplayMetrics());

            }

        } else if (4 == windowSize) {
            // Mode 4 takes the caller's width and height in dp, swapped in portrait so that
            // container_width sets the height. A null or non-numeric value throws
            // NumberFormatException.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(container_width),
                        getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(container_height),
                        getResources().getDisplayMetrics());
            } else {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(container_width),
                        getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(container_height),
                        getResources().getDisplayMetrics());

            }

        } else if (5 == windowSize) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 540,
                        getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                        getResources().getDisplayMetrics());
            } else {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 540,
                        getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                        getResources().getDisplayMetrics());
            }
        } else {
            // Unknown modes return here, leaving the layout's own size in place.
            return;
        }
        this.webViewParentLayout.setLayoutParams(layoutParams);
    }

}
