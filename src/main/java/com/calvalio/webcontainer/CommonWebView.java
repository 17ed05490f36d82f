/*
 * A BridgeWebView that, once inflated from XML, fills itself with a layout holding an inner
 * BridgeWebView, a toolbar, a loading image and an error panel. Loading, history, JS calls and
 * destroy are forwarded to that inner view. It registers itself as the inner view's
 * ClientCallback, so page events move the UI between three states: loading, content and error. The
 * loadingError flag links those events. showErrorView sets it, while page start, refresh clicks
 * and showWebViewContent clear it, and onPageFinished shows content only while it is clear. The
 * URL options must be set before loadUrl, which reads them.
 */
package com.calvalio.webcontainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.ClientCallback;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;
import com.calvalio.webcontainer.jsbridge.WebViewHelper;
import com.obratix.android.uo.utils.ResourceUtil;

import java.net.URI;
import java.net.URISyntaxException;

public class CommonWebView extends BridgeWebView implements View.OnClickListener, ClientCallback {

    /**
     * Set only in onFinishInflate, so a view built in code with no inflation keeps it null.
     */
    private BridgeWebView webView;
    private LinearLayout loadErrorLayout;
    private TextView refreshView;
    private ImageView loadingView;
    private float webViewCornerRadius; // 四个圆角的半径
    private float[] radiusArray; // 四个圆角
    private Context mContext;
    private View rootView;
    private RelativeLayout webContainerTopLayout;
    /**
     * True after showErrorView. It stops onPageFinished from revealing the page over the error
     * panel.
     */
    private boolean loadingError;
    private AgreementWebInterface agreementWebInterface;
    private OnCommonWebViewCloseListener closeListener;
    private ImageView ivBack;
    private ImageView ivForward;
    private ImageView ivClose;
    private ImageView ivRefresh;
    /**
     * vWidth and vHeight come from onMeasure, and x and y from the scroll offset. Together they
     * form the rounded clip rectangle in onDraw.
     */
    private int vWidth;
    private int vHeight;
    private int x;
    private int y;
    /**
     * Set by setWebViewCornerRadius to turn on clipping in onDraw; nothing here resets it.
     */
    private boolean refresh;
    private String assembledUrl; //组装好的url

    // 允许传入自定义配置
    private boolean showLoadingUrlErrAlertDialog;
    private boolean showErrorView;
    private boolean autoParams;
    /**
     * Either this flag or autoParams lets assembleUrl swap in urlWithExtraParams.
     */
    private boolean matchingWhiteUrl;
    /**
     * When used, it replaces the URL passed to loadUrl entirely, rather than being appended to it.
     */
    private String urlWithExtraParams;
    private boolean showToolbar;

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public CommonWebView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation and the click and client wiring happen here only. The constructors do not
        // build the child views.
        initView(mContext);
    }

    @Override
    public void callHandler(String handlerName, Object jsonParam, final OnBridgeCallback cb) {
        // Forwarded so JS calls reach the page the user actually sees in the inner view.
        webView.callHandler(handlerName, jsonParam, cb);
    }

    @Override
    public boolean canGoBack() {
        // History lives in the inner web view, which loads the pages.
        if (webView == null) {
            return super.canGoBack();
        }
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        if (webView == null) {
            super.goBack();
            return;
        }
        webView.goBack();
    }

    @Override
    public void destroy() {
        // The inner view is destroyed before the outer one, and the null check covers views that
        // were never inflated.
        if (webView != null) {
            webView.destroy();
        }
        super.destroy();
    }

    public void showCloseBtn(boolean needShow) {
        if (needShow) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }
    }

    public void showToolbar(boolean showToolbar) {
        // Stored because showWebViewContent rechecks it and hides the toolbar again whenever it is
        // false.
        this.showToolbar = showToolbar;
        if (showToolbar) {
            webContainerTopLayout.setVisibility(View.VISIBLE);
        } else {
            webContainerTopLayout.setVisibility(View.GONE);
        }
    }

    public void setAutoParams(boolean autoParams) {
        this.autoParams = autoParams;
    }

    public void setMatchingWhiteUrl(boolean matchingWhiteUrl) {
        this.matchingWhiteUrl = matchingWhiteUrl;
    }

    public void setCommonWebViewCloseListener(OnCommonWebViewCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setAgreementWebListener(AgreementWebInterface agreementWebInterface) {
        this.agreementWebInterface = agreementWebInterface;
    }

    public void setUrlWithExtraParams(String urlWithExtraParams) {
        this.urlWithExtraParams = urlWithExtraParams;
    }

    public void setRoute(String host) {
        BridgeHandlerController.registerNativeSchemeBridgeHandler(host);
    }

    public void showLoadUrlErrorAlertDialog(boolean showLoadingUrlErrAlertDialog) {
        this.showLoadingUrlErrAlertDialog = showLoadingUrlErrAlertDialog;
    }

    /**
     * Only onReceivedError consults this flag. The HTTP and SSL error paths ignore it.
     */
    public void showErrorView(boolean showErrorView) {
        this.showErrorView = showErrorView;
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this view. Ids are
        // looked up by resource name through ResourceUtil.
        rootView = inflate(context, ResourceUtil.getLayoutId(context, "gsc_common_web_view"), this);
        webView = rootView.findViewById(ResourceUtil.getId(context, "web_gsc_web_view"));
        webContainerTopLayout = rootView.findViewById(ResourceUtil.getId(context, "rl_gsc_web_container_top"));
        loadErrorLayout = rootView.findViewById(ResourceUtil.getId(context, "ll_gsc_web_load_error"));
        refreshView = rootView.findViewById(ResourceUtil.getId(context, "tv_gsc_refresh"));
        loadingView = rootView.findViewById(ResourceUtil.getId(context, "iv_web_container_loading"));

        ivBack = rootView.findViewById(ResourceUtil.getId(context, "iv_gsc_back"));
        ivForward = rootView.findViewById(ResourceUtil.getId(context, "iv_gsc_forward"));
        ivClose = rootView.findViewById(ResourceUtil.getId(context, "iv_gsc_close"));
        ivRefresh = rootView.findViewById(ResourceUtil.getId(context, "iv_gsc_refresh"));

        // All six clickable views share onClick, which tells them apart by id.
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivForward.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        loadErrorLayout.setOnClickListener(this);

        initWebView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ivBack.getId()) {
            // Back walks the inner history first. On the first page it asks the close listener to
            // close the container instead.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        } else if (view.getId() == ivClose.getId()) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (view.getId() == refreshView.getId() || view.getId() == loadErrorLayout.getId()) {
            //点击刷新;
            loadingError = false;
            webView.reload();
        } else if (view.getId() == ivForward.getId()) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (view.getId() == ivRefresh.getId()) {
            // 点击刷新按钮,更新刷新标志
            loadingError = false;
            webView.reload();
        }
    }

    private void initWebView() {
        // Routes the inner view's page and error events to the overrides below.
        webView.setClientCallback(this);
    }

    @Override
    public void loadUrl(String url) {
        // Stored so the view keeps the final URL, including any substitution and added scheme.
        assembledUrl = assembleUrl(url);
        webView.loadUrl(assembledUrl);
        WebViewHelper helper = new WebViewHelper();
        helper.setCommonWebView(this);
        helper.setUrl(assembledUrl);
    }

    private String assembleUrl(String url) {
        String updatedUrl = url;
        if (autoParams || matchingWhiteUrl) {
            if (!TextUtils.isEmpty(urlWithExtraParams)) {
                updatedUrl = urlWithExtraParams;
            }
        }

        try {
            URI uri = new URI(updatedUrl);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                updatedUrl = "https://" + updatedUrl;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return updatedUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load every navigation itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A new page, including one reached by back or forward, starts without the last error.
        loadingError = false;
        // The inner view is hidden while loading, and stays hidden until onPageFinished or an
        // error changes the state.
        showLoading();
    }

    /**
     * 页面加载完成
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // If an error arrived during this load, the error panel stays.
        if (!loadingError) {
            showWebViewContent();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Always logged. The dialog or error view follows only when showErrorView(true) was
        // called.
        Log.e("SDKWebContainer", "onReceivedError " + error.toString());
        if (showErrorView) {
            // The continue button has no listener, so it only dismisses the dialog and leaves the
            // current view state. Cancel switches to the error panel.
            showWebLoadingErrorDialog(null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showErrorView();
                    dialogInterface.cancel();
                }
            });
        }
    }

    /**
     * 网页加载资源出错
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // A listener takes over HTTP errors entirely; without one the dialog or error view is
        // shown for the page itself, not for its resources, regardless of showErrorView.
        if (agreementWebInterface != null) {
            agreementWebInterface.httpError(view, request, errorResponse);
        } else if (request.isForMainFrame()) {
            showWebLoadingErrorDialog(null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showErrorView();
                    dialogInterface.cancel();
                }
            });
        }
    }

    /**
     * 网页加载SSL证书出错
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // With a listener set, the decision is left entirely to it. Otherwise the load is
        // cancelled and the error panel is shown, whatever showErrorView says.
        if (agreementWebInterface != null) {
            agreementWebInterface.sslError(view, handler, error);
        } else {
            try {
                // 证书校验失败时不继续加载，显示默认错误
                handler.cancel();
                showErrorView();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives HTTP and SSL errors in place of the built-in handling. For SSL errors the view
     * itself neither proceeds nor cancels the SslErrorHandler.
     */
    public interface AgreementWebInterface {
        void httpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse); // 协议错误

        void sslError(WebView view, SslErrorHandler handler, SslError error); // ssl错误
    }

    /**
     * 显示加载异常对话框，未开启对话框时直接显示错误页
     *
     * @param confirmListener
     * @param cancelListener
     */
    private void showWebLoadingErrorDialog(DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        // With the dialog disabled, the error panel appears at once and neither listener runs.
        if (!showLoadingUrlErrAlertDialog) {
            showErrorView();
            return;
        }

        // The dialog cannot be cancelled, so only its two buttons close it.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setMessage("加载存在异常，是否继续加载")
                .setPositiveButton("继续", confirmListener)
                .setNegativeButton("取消", cancelListener)
                .setCancelable(false).create();
        alertDialog.show();
    }

    private void showErrorView() {
        // Forces the toolbar and close button visible, so the user can leave even when the toolbar
        // was turned off.
        loadingError = true;
        loadErrorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        webContainerTopLayout.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadErrorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.animate();
    }

    private void showWebViewContent() {
        loadingError = false;
        loadingView.setVisibility(View.GONE);
        loadErrorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // This also hides a toolbar that an earlier showErrorView made visible.
        if (!showToolbar) {
            webContainerTopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置webview四个圆角
     */
    public void setWebViewCornerRadius() {
        refresh = true;
        // dp转换为px  12dp
        webViewCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // Path.addRoundRect takes eight values, one x and one y radius for each corner, clockwise
        // from top-left.
        radiusArray = new float[]{
                webViewCornerRadius, webViewCornerRadius,//四个圆角
                webViewCornerRadius, webViewCornerRadius,
                webViewCornerRadius, webViewCornerRadius,
                webViewCornerRadius, webViewCornerRadius
        };
        // Requests a redraw so onDraw applies the new clip.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取控件宽度
        vWidth = getMeasuredWidth();
        vHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (refresh) { // 当圆角矩阵需要更新时
            // canvas.clipPath()接受一个参数path属性
            x = getScrollX();
            y = getScrollY();
            Path path = new Path();
            //四个圆角半径
            RectF rectF = new RectF(x, y, x + vWidth, y + vHeight);
            path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
            canvas.clipPath(path);
        }
        // Drawn after clipping, so this view's own content is cut to the rounded shape.
        super.onDraw(canvas);
    }

    /**
     * Called by the close button, and by back when there is no history to go back to.
     */
    public interface OnCommonWebViewCloseListener {
        void onClose();
    }
}
