/*
 * Exercises the web container with Robolectric against the stub server's page. WebContainer's open
 * methods turn a URL, a full-screen flag, query params and BusinessInfo into an Intent for
 * WebContainerActivity. That activity sizes its parent view, loads the URL into a BridgeWebView
 * and answers the page's native calls through registered handlers. Tests act as the page through
 * the web view's JavaScript interface and read the script the view last evaluated. Because the
 * handler registry is static, tearDown unregisters every handler after each test.
 */
package com.calvalio.webcontainer.outer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;

import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.bilibili.bangdream.mi.R;
import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.BusinessInfo;
import com.calvalio.webcontainer.CommonWebView;
import com.calvalio.webcontainer.bridgehandler.NativeSchemeBridgeHandler;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.obratix.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    /**
     * URL of the stub's test page, set once for the class.
     */
    private static String page;
    /**
     * One-slot array so the listener lambda can count how many times the container reports a
     * close.
     */
    private final int[] closes = new int[1];
    private final WebContainerListener listener = () -> closes[0]++;
    private final BusinessInfo info = new BusinessInfo("dev", "game", "user");
    private Application app;
    /**
     * Counter behind unique callback names across call invocations in a test.
     */
    private int calls;

    @BeforeClass
    public static void server() {
        page = StubServer.start().base + "/web/page.html";
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BridgeHandlerController.unregisterHandlerAll();
    }

    private Intent open(boolean fullScreen, BusinessInfo businessInfo) throws Exception {
        WebContainer.openWebContainer(page, fullScreen, businessInfo, listener);
        // The container is started from the application context, so its Intent is read from the
        // application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    private static WebContainerActivity show(Intent intent) {
        return Robolectric.buildActivity(WebContainerActivity.class, intent).setup().get();
    }

    private static BridgeWebView inner(WebContainerActivity a) {
        return a.findViewById(R.id.web_gsc_web_view);
    }

    private static BridgeWebView.PageApi api(WebContainerActivity a) {
        return (BridgeWebView.PageApi) shadowOf(inner(a)).getJavascriptInterface("BiliJsObject");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a handler as the page does and returns the answer handed to the page's callback. */
    private JSONObject call(WebContainerActivity a, String handler, String data) throws Exception {
        // A fresh callback name per call ties each answer to its own call.
        String callback = "cb" + (++calls);
        api(a).callNative(handler, data, callback);
        idle();
        String js = shadowOf(inner(a)).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("window[\"" + callback + "\"]"));
        // The evaluated script hands the answer to the callback as a quoted JSON string between
        // "?f(" and "):null". Wrapping it in brackets lets JSONArray unquote it before it is
        // parsed as an object.
        String quoted = js.substring(js.indexOf("?f(") + 3, js.lastIndexOf("):null"));
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }

    private int dp(int v) {
        // Converts dp to pixels with the test display's density, for comparing against the
        // activity's layout sizes.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, app.getResources().getDisplayMetrics());
    }

    @Test
    public void eachOpenOverloadRoutesToTheContainerWithItsExtras() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1 2");
        WebContainer.openWebContainer(page, false, params, info, listener);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebContainerActivity.class.getName(), intent.getComponent().getClassName());
        Bundle e = intent.getExtras();
        // The overload with params fills ten extras, and the checks below read nine of them.
        assertEquals(10, e.size());
        // Params are URL-encoded, so the space in "1 2" becomes "+".
        assertEquals(page + "?a=1+2", e.getString("url"));
        // fullScreen false maps to web_size "5"; the full-screen open below gives "1".
        assertEquals("5", e.getString("web_size"));
        assertEquals("true", e.getString("enable_close"));
        assertEquals("true", e.getString("auto_params"));
        assertEquals("490", e.getString("container_width"));
        assertEquals("false", e.getString("container_matching_url"));
        assertEquals("dev|game|user", e.getString("web_business_device_info") + "|"
                + e.getString("web_business_game_info") + "|" + e.getString("web_business_user_info"));

        WebContainer.openWebContainer(page + "?b=2#top", true, params, listener);
        e = shadowOf(app).getNextStartedActivity().getExtras();
        // Params go after the existing query and before the fragment: "?b=2#top" plus a="1 2"
        // gives "?b=2&a=1+2#top".
        assertEquals(page + "?b=2&a=1+2#top", e.getString("url"));
        assertEquals("1", e.getString("web_size"));
        // Without BusinessInfo the business extras are empty strings.
        assertEquals("", e.getString("web_business_user_info"));

        e = open(false, info).getExtras();
        // With no params the URL is passed through unchanged.
        assertEquals(page, e.getString("url"));
        assertEquals("game", e.getString("web_business_game_info"));

        // open with a null second argument throws IllegalArgumentException, and none of these
        // opens calls the close listener.
        assertThrows(IllegalArgumentException.class, () -> WebContainer.open(page, null));
        assertEquals(0, closes[0]);
    }

    @Test
    public void theContainerLoadsTheUrlAtItsSizeMode() throws Exception {
        WebContainerActivity a = show(open(false, info));
        assertEquals(page, shadowOf(inner(a)).getLastLoadedUrl());
        assertEquals("dev", a.deviceInfo);
        ViewGroup.LayoutParams lp = a.findViewById(R.id.gsc_activity_web_container_parent).getLayoutParams();
        // Size mode 5 in portrait gives a 320 by 540 dp parent.
        assertEquals(dp(320) + "x" + dp(540), lp.width + "x" + lp.height);

        // Without web_size the activity keeps mode 3; a URL without a scheme gets https.
        a = show(new Intent(app, WebContainerActivity.class).putExtra("url", "example.com/p"));
        assertEquals("https://example.com/p", shadowOf(inner(a)).getLastLoadedUrl());
        lp = a.findViewById(R.id.gsc_activity_web_container_parent).getLayoutParams();
        // Mode 3 gives 310 by 490 dp.
        assertEquals(dp(310) + "x" + dp(490), lp.width + "x" + lp.height);
        // The url with extra params already has its scheme, so none is added to it.
        a = show(new Intent(app, WebContainerActivity.class).putExtra("url", "example.com/p")
                .putExtra("auto_params", "true").putExtra("container_url_extra_object", "https://example.com/p?x=1"));
        // With auto_params "true" the URL in container_url_extra_object is loaded instead of url.
        assertEquals("https://example.com/p?x=1", shadowOf(inner(a)).getLastLoadedUrl());

        // Full screen makes the parent match its container's width and pads its top by the system
        // status bar height.
        View parent = show(open(true, null)).findViewById(R.id.gsc_activity_web_container_parent);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, parent.getLayoutParams().width);
        Resources sys = Resources.getSystem();
        assertEquals(sys.getDimensionPixelSize(sys.getIdentifier("status_bar_height", "dimen", "android")),
                parent.getPaddingTop());

        // Run last in this test because the landscape qualifier stays set; landscape swaps mode
        // 5's sides to 540 by 320 dp.
        RuntimeEnvironment.setQualifiers("+land");
        lp = show(open(false, null)).findViewById(R.id.gsc_activity_web_container_parent).getLayoutParams();
        assertEquals(dp(540) + "x" + dp(320), lp.width + "x" + lp.height);
    }

    @Test
    public void eachHandlerAnswersThePage() throws Exception {
        WebContainerActivity a = show(open(false, info));
        // Answers are objects with code and data, and code 0 means success.
        assertEquals("{\"code\":0,\"data\":\"dev\"}", call(a, "getDeviceInfo", "").toString());
        assertEquals("game", call(a, "getGameInfo", "").getString("data"));
        assertEquals("user", call(a, "getUserInfo", "").getString("data"));

        assertEquals(0, call(a, "toast", "{\"msg\":\"hi\"}").getInt("code"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // toast accepts either an object with msg or plain text, while an empty msg answers -1.
        assertEquals(0, call(a, "toast", "plain").getInt("code"));
        assertEquals("plain", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, call(a, "toast", "{\"msg\":\"\"}").getInt("code"));

        assertEquals(0, call(a, "confirm", "{\"ok\":1}").getInt("code"));
        assertEquals(0, call(a, "cancel", "").getInt("code"));
        // The container passes no host, so native_scheme refuses every URL.
        assertEquals(-1, call(a, "native_scheme", "{\"url\":\"demo://x/p\"}").getInt("code"));
        // An unknown handler name answers with a message of "no handler" followed by the name.
        assertEquals("no handler nope", call(a, "nope", "").getString("message"));

        // A handler registered at run time is reached through the same call path, and tearDown
        // removes it.
        BridgeHandlerController.registerBridgeHandler("echo",
                (c, data, responder) -> responder.onCallBack("{\"code\":0,\"data\":\"" + data + "\"}"));
        assertEquals("x", call(a, "echo", "x").getString("data"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void reportEventGoesToTheTrackingLibrary() throws Exception {
        WebContainerActivity a = show(open(false, info));
        // A nanosecond suffix makes the event id unique, so the query finds this run's row.
        String evt = "h5.click." + System.nanoTime();
        assertEquals(0, call(a, "report_event", "{\"type\":\"click\",\"event_id\":\"" + evt
                + "\",\"page_name\":\"web\",\"force\":true,\"log_level\":\"1\",\"extension\":{\"k\":\"v\"}}")
                .getInt("code"));
        String row = null;
        // Polls until the row appears or the uptime bound passes, sleeping 50 ms and draining the
        // main looper each round, since tracking stores the row asynchronously.
        for (long end = SystemClock.uptimeMillis() + 10000; row == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
            row = Track.getInstance().queryLatestBean(app, evt);
        }
        assertNotNull(row);
        // The click report is stored with logType "H5CLICK".
        assertEquals("H5CLICK", new JSONObject(row).getString("logType"));
        // Without event_id, or when the data is not JSON, report_event answers -1.
        assertEquals(-1, call(a, "report_event", "{\"type\":\"click\"}").getInt("code"));
        assertEquals(-1, call(a, "report_event", "click").getInt("code"));
    }

    @Test
    public void nativeSchemeOpensOnlyItsOwnHost() throws Exception {
        // Built directly with host "host" to test host matching apart from the container.
        NativeSchemeBridgeHandler handler = new NativeSchemeBridgeHandler("host");
        String[] answer = new String[1];
        // Host matching ignores case, so "HOST" matches "host", and a match starts an ACTION_VIEW
        // Intent for the URL.
        handler.handle(app, "{\"url\":\"demo://HOST/p\"}", s -> answer[0] = s);
        assertEquals(0, new JSONObject(answer[0]).getInt("code"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " demo://HOST/p", view.getAction() + " " + view.getDataString());
        // A different host and a URL without a scheme are both refused, and neither starts
        // anything.
        for (String refused : new String[]{"demo://other/p", "host/p"}) {
            handler.handle(app, refused, s -> answer[0] = s);
            assertEquals(-1, new JSONObject(answer[0]).getInt("code"));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void finishWithJsonClosesTheContainer() throws Exception {
        WebContainerActivity a = show(open(false, null));
        // Three routes close the container: the finishWithJson handler through callNative, then
        // the interface's finishWithJson and close called directly, each followed by a run of the
        // main looper.
        assertEquals(0, call(a, "finishWithJson", "{}").getInt("code"));
        assertTrue(a.isFinishing());
        a = show(open(false, null));
        api(a).finishWithJson("{}");
        idle();
        assertTrue(a.isFinishing());
        a = show(open(false, null));
        api(a).close("{}");
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void callHandlerCallsThePageAndHandsBackItsResult() throws Exception {
        WebContainerActivity a = show(open(false, null));
        String[] result = new String[1];
        // callHandler evaluates window["functionInJs"] with the data JSON-quoted, and hands on
        // unchanged whatever value comes back to the evaluation callback.
        a.getWebView().callHandler(BridgeHandlerController.FUNCTION_IN_JS, "{\"k\":1}", v -> result[0] = v);
        String js = shadowOf(inner(a)).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("window[\"functionInJs\"]") && js.contains(JSONObject.quote("{\"k\":1}")));
        // Plays the page returning "ok" through the evaluation callback.
        shadowOf(inner(a)).getLastEvaluatedJavascriptCallback().onReceiveValue("\"ok\"");
        assertEquals("\"ok\"", result[0]);
    }

    @Test
    public void backWalksTheHistoryThenClosesOnlyWhenAllowed() throws Exception {
        WebContainerActivity a = show(open(false, null));
        ShadowWebView history = shadowOf(inner(a));
        history.pushEntryToHistory(page + "#1");
        history.pushEntryToHistory(page + "#2");
        // With entries pushed, the first back only goes back in history; once the view can no
        // longer go back, the next one finishes the activity.
        a.onBackPressed();
        assertEquals(1, history.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // enable_close "false" keeps the activity open on back.
        a = show(open(false, null).putExtra("enable_close", "false"));
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }

    @Test
    public void theCloseListenerHearsDestroyAndALostRoute() throws Exception {
        ActivityController<WebContainerActivity> c =
                Robolectric.buildActivity(WebContainerActivity.class, open(false, null)).setup();
        BridgeWebView web = inner(c.get());
        // Destroying the activity calls the close listener once, destroys the web view and removes
        // the container's handlers, toast among them.
        c.destroy();
        assertEquals(1, closes[0]);
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(JSBridge.INSTANCE.getHandler("toast"));

        // Router's static appContext is cleared by reflection so routing fails: open then starts
        // no activity and calls the listener instead. The finally block restores the context for
        // later tests.
        Field appContext = Router.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        Object kept = appContext.get(null);
        try {
            appContext.set(null, null);
            assertNull(open(false, null));
            assertEquals(2, closes[0]);
        } finally {
            appContext.set(null, kept);
        }
    }

    /**
     * Minimal request that returns the page URL; only isForMainFrame differs between uses.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(page); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aFailedResourceKeepsThePageAndTheNextPageClearsAnError() throws Exception {
        WebContainerActivity a = show(open(false, null));
        CommonWebView web = a.findViewById(R.id.gsc_announcement_web);
        // With no listener set, only the view's own error handling runs.
        web.setAgreementWebListener(null);
        web.onPageStarted(inner(a), page, null);
        // An HTTP error on a subresource leaves the web view visible.
        web.onReceivedHttpError(inner(a), request(false), null);
        web.onPageFinished(inner(a), page);
        assertEquals(View.VISIBLE, inner(a).getVisibility());

        web.onPageStarted(inner(a), page, null);
        // An error on the main frame shows the load-error layout instead.
        web.onReceivedHttpError(inner(a), request(true), null);
        web.onPageFinished(inner(a), page);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_gsc_web_load_error).getVisibility());
        // back to the page before
        web.onPageStarted(inner(a), page, null);
        // A load with no error hides the error layout and shows the web view again.
        web.onPageFinished(inner(a), page);
        assertEquals(View.VISIBLE, inner(a).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_gsc_web_load_error).getVisibility());
    }
}
