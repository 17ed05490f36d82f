/*
 * Runs the demo's startup in Robolectric: SplashActivity must start GameActivity and finish, after
 * which GameActivity's SDK init calls StubServer's config and activation endpoints. Tests count
 * requests before starting and wait for those counts to grow, because the server's log persists
 * across tests. waitFor is the polling helper that the other test classes import. Further tests
 * cover falling back through the host list, reading the old buvid from a Documents file, and
 * loading the manifest without meta-data.
 */
package com.obratix.uo.demo.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bangdream.mi.R;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.utils.SPUtils;
import com.obratix.stub.StubServer;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the demo app as its host does: App, launcher SplashActivity, then GameActivity with SDK init. */
@RunWith(RobolectricTestRunner.class)
public class DemoAppStartTest {
    private static StubServer s;

    @BeforeClass
    public static void server() {
        s = StubServer.start();
    }

    /**
     * Loops until the condition holds, idling the main looper and sleeping 20 ms between checks so
     * that both background threads and posted main-thread work make progress. It fails with "timed
     * out" after 20 seconds and idles once more on success.
     */
    public static void waitFor(BooleanSupplier c) {
        long end = System.currentTimeMillis() + 20000;
        while (!c.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the launcher, checks it hands on to GameActivity, and starts that. */
    static GameActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's next started intent is reused to build GameActivity, so any extras the
        // splash set reach the game screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(GameActivity.class, next).setup().get();
    }

    /**
     * Combines the info text with whether the login and game buttons are visible, printing any
     * state other than VISIBLE as GONE, and echoes the result to stdout.
     */
    static String show(GameActivity g) {
        String shown = ((TextView) g.findViewById(R.id.info)).getText() + "\n[login "
                + (g.findViewById(R.id.login).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE") + ", game "
                + (g.findViewById(R.id.game).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE") + "]";
        System.out.println("GameActivity shows:\n" + shown);
        return shown;
    }

    @Test
    public void theAppStartsAndTheSdkInitSucceeds() throws Exception {
        // Counts are taken before start so that the waits below only react to requests from this
        // run.
        int configs = s.sdk.requests("config").size(), hot = s.sdk.requests("uoSdkHotConfig").size();
        GameActivity g = start();
        waitFor(() -> s.sdk.requests("config").size() > configs && s.sdk.activations.size() > 0);
        // the hot config is answered, so the relative apps that the next start reads stay JSON
        assertEquals(hot + 1, s.sdk.requests("uoSdkHotConfig").size());
        assertEquals(3, new JSONArray(Constants.DEFAULT_RELATIVE_APPS).length());
        assertEquals("UO Demov1.0\n初始化中...\n初始化成功\n[login VISIBLE, game GONE]", show(g));
        assertEquals(1, s.sdk.activations.size());
        String cur = SPUtils.getBuvid(g).curBuvid;
        // The current buvid is X, then one of Y, X or W, then 35 uppercase hex digits.
        assertTrue(cur, cur.matches("X[YXW][0-9A-F]{35}"));
        // Both the activation and this run's config request carry exactly these nine fields in
        // this order, with the fixed ids and the current buvid.
        for (Map<String, String> f : Arrays.asList(s.sdk.activations.get(0), s.sdk.requests("config").get(configs))) {
            assertEquals(Arrays.asList("cp_id", "app_id", "channel_id", "udid", "channel_sdk_type", "sdk_version",
                    "oldBuvid", "curBuvid", "timestamp"), new ArrayList<>(f.keySet()));
            assertEquals("218/1370/15/0/2.4.0/" + cur, f.get("cp_id") + "/" + f.get("app_id") + "/"
                    + f.get("channel_id") + "/" + f.get("channel_sdk_type") + "/" + f.get("sdk_version") + "/" + f.get("curBuvid"));
            assertEquals(BSGameInfo.getInstance().udid, f.get("udid"));
        }
        // After a successful config, the first host in httpList is the server's base URL.
        assertEquals(s.base, Constants.httpList.getFirst());
    }

    @Test
    public void aChannelInitFailureReachesTheGame() {
        // Without the channel app key, init fails with -101; this shows as a toast and in the info
        // text, and both buttons stay hidden.
        BSGameInfo.getInstance().channelAppKey = null;
        GameActivity g = start();
        assertEquals("初始化失败：-101", ShadowToast.getTextOfLatestToast());
        assertEquals("UO Demov1.0\n初始化中...\n初始化失败！\n[login GONE, game GONE]", show(g));
    }

    @Test
    public void hostsThatDoNotAnswerFallThroughAndConfigMovesTheList() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port that nothing listens on, so
        // connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // One host refuses the connection, while the other answers but has no such path.
        String refused = "http://127.0.0.1:" + port, notFound = s.base + "/none";
        Constants.setHttpList(refused + "," + notFound);
        assertEquals(refused, Constants.httpList.getFirst());
        int configs = s.sdk.requests("config").size();
        start();
        waitFor(() -> s.sdk.requests("config").size() > configs);
        // Init falls through both bad hosts to the working one, and the config answer puts s.base
        // in front while keeping the two bad hosts after it in their original order.
        assertEquals(Arrays.asList(s.base, refused, notFound), Constants.httpList.subList(0, 3));
        // The two bad hosts are removed again so that httpList is not left holding them for later
        // tests.
        Constants.httpList.removeAll(Arrays.asList(refused, notFound));
    }

    @Test
    public void theOldBuvidComesFromTheSharedDocumentsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String cur = SPUtils.getBuvid(app).curBuvid;
        // With no shared file present, the old buvid equals the current one.
        assertEquals(cur, SPUtils.getBuvid(app).oldBuvid);
        // Mounting external storage lets the public Documents directory be written; after the
        // manifest is reloaded, the file's buvid2 becomes the old buvid while the current one is
        // unchanged.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        docs.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(docs, "uo_buvid.json"))) {
            out.write("{\"buvid2\":\"B\"}".getBytes("UTF-8"));
        }
        BSGameInfo.loadFromManifest(app);
        assertEquals("B", SPUtils.getBuvid(app).oldBuvid);
        assertEquals(cur, SPUtils.getBuvid(app).curBuvid);
    }

    @Test
    public void aStyledLabelAndNoMetaDataStillLoad() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // A spanned label is read back as its plain text, and missing meta-data leaves appId as
        // the string "null".
        info.nonLocalizedLabel = new SpannableString("Styled");
        info.metaData = null;
        BSGameInfo game = BSGameInfo.loadFromManifest(app);
        assertEquals("Styled", game.appName);
        assertEquals("null", game.appId);
    }
}
