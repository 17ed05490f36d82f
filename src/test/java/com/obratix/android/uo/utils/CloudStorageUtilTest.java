/*
 * Checks the CloudStorageUtil singleton against StubServer's cloud handler in Robolectric. Before
 * each test, setUp inits the util for game g1, clears its register state and syncs user cu1 with
 * token ct1, so the first wrapper call has to register before its own operation runs. Results come
 * back through the recording listener L, and the tests poll with waitFor until a success Bundle or
 * an error is present. The first test chains fetch, upload, download, delete and the archive
 * manager over slot "1". The second uses an empty token and an unknown archive id to reach
 * onFailed, and tracked confirms that Track logged each event under the cloudStorage page.
 */
package com.obratix.android.uo.utils;

import static com.obratix.uo.demo.xm.DemoAppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.base.trackingdata.Track;
import com.google.gson.JsonParser;
import com.gs.cloudstorage.GSCloudStorage;
import com.gs.cloudstorage.archive.ArchiveManagerActivity;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.model.UserParam;
import com.obratix.stub.CloudStorageHandler;
import com.obratix.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageUtilTest {
    /**
     * util is the one shared instance, so state left by one test carries into the next until setUp
     * resets it.
     */
    final CloudStorageUtil util = CloudStorageUtil.getInstance();
    StubServer stub;
    Activity act;
    Application app;

    /**
     * L keeps every success Bundle in arrival order but only the latest error, so tests wait
     * either on ok.size() or on err != null.
     */
    static class L implements CallbackListener {
        final List<Bundle> ok = new ArrayList<>();
        ObraTixError err;

        public void onSuccess(Bundle b) { ok.add(b); }
        public void onFailed(ObraTixError e) { err = e; }
    }

    @BeforeClass
    public static void startStubServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        stub = StubServer.start();
        // The cloud handler is reset before each test, so every test begins from the handler's
        // reset state rather than from what earlier uploads left.
        stub.cloud.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        app = act.getApplication();
        CloudStorageUtil.init(act, "g1", "1.0", "c1");
        util.resetRegisterState();
        // The user synced here supplies channel user cu1 and token ct1, which the first test later
        // finds stored on the server's user record.
        util.syncUserParam(new UserParam("u1", "cu1", "ct1", "n1"));
    }

    /**
     * For each event, waits until Track has a latest row for it, then parses that row as JSON and
     * requires pageName cloudStorage; only presence is checked, not the order of the events.
     */
    void tracked(String... events) {
        for (String e : events) {
            waitFor(() -> Track.getInstance().queryLatestBean(app, e) != null);
            assertEquals("cloudStorage", JsonParser.parseString(Track.getInstance().queryLatestBean(app, e))
                    .getAsJsonObject().get("pageName").getAsString());
        }
    }

    /**
     * Slot "1" of user cu1 under game g1 is the slot that the upload below targets through its "1"
     * argument.
     */
    CloudStorageHandler.Slot slot1() {
        return stub.cloud.user("g1", "cu1").slots.get("1");
    }

    @Test
    public void eachWrapperRegistersFirstThenRunsAndTracks() throws IOException {
        L fetch = new L();
        util.fetchArchiveInfo(act, fetch);
        waitFor(() -> fetch.ok.size() == 1);
        assertEquals(2, JsonParser.parseString(fetch.ok.get(0).getString("archiveInfo")).getAsJsonArray().size());
        // Registration ran before the fetch, so the server's record for cu1 already holds token
        // ct1 and an ext JSON whose channel_user_id is cu1.
        CloudStorageHandler.User u = stub.cloud.user("g1", "cu1");
        assertEquals("ct1", u.token);
        assertEquals("cu1", JsonParser.parseString(u.ext).getAsJsonObject().get("channel_user_id").getAsString());
        tracked("cloudStorageRegister", "cloudStorageFetchInfoStart", "cloudStorageFetchInfoSucc");

        File dir = new File(app.getFilesDir(), "save");
        dir.mkdirs();
        // These three bytes are what the download must restore, which is why out/a.txt is later
        // required to be 3 bytes long.
        Files.write(new File(dir, "a.txt").toPath(), new byte[]{1, 2, 3});
        L up = new L();
        // After a successful upload the slot holds a non-empty archiveId, which both download and
        // delete then read back from the server.
        util.uploadArchive(act, dir.getPath(), "d", 5L, "1", up);
        waitFor(() -> up.ok.size() == 1);
        assertFalse(slot1().archiveId.isEmpty());
        File out = new File(app.getFilesDir(), "out");
        L down = new L();
        util.downloadArchive(act, slot1().archiveId, out.getPath(), down);
        waitFor(() -> down.ok.size() == 1);
        assertEquals(3, new File(out, "a.txt").length());
        L del = new L();
        util.deleteArchive(act, slot1().archiveId, del);
        waitFor(() -> del.ok.size() == 1);
        // Delete leaves the slot in place and sets its archiveId to the empty string.
        assertEquals("", slot1().archiveId);
        tracked("cloudStorageUploadArchiveSucc", "cloudStorageDownloadArchiveSucc", "cloudStorageDeleteArchiveSucc");

        L open = new L();
        // No waitFor is used here: the next started activity is read straight from the application
        // shadow, and the single success is checked after the tracking wait.
        util.openArchiveManager(act, dir.getPath(), "d", 5L, open);
        assertEquals(ArchiveManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tracked("cloudStorageOpen");
        assertEquals(1, open.ok.size());
    }

    @Test
    public void registerAndOperationFailuresReachOnFailed() {
        // With an empty channel token, registration fails with 4401 before the delete runs, so the
        // request log holds no path ending in /delete.
        util.syncUserParam(new UserParam("u2", "cu2", "", "n2"));
        L bad = new L();
        util.deleteArchive(act, "x", bad);
        waitFor(() -> bad.err != null);
        assertEquals(4401, bad.err.getErrorCode());
        assertTrue(bad.ok.isEmpty());
        assertTrue(stub.cloud.log.stream().noneMatch(e -> e.get("path").endsWith("/delete")));

        // Restoring the valid user lets registration pass, so the failure now comes from the
        // download itself: the unknown id "nope" yields 4404.
        util.syncUserParam(new UserParam("u1", "cu1", "ct1", "n1"));
        L down = new L();
        util.downloadArchive(act, "nope", new File(app.getFilesDir(), "out").getPath(), down);
        waitFor(() -> down.err != null);
        assertEquals(4404, down.err.getErrorCode());
        tracked("cloudStorageDownloadArchiveFail");

        // resetRegisterState clears GSCloudStorage's registered flag, so the next wrapper call has
        // to register again.
        assertTrue(GSCloudStorage.getInstance().isRegistered());
        util.resetRegisterState();
        assertFalse(GSCloudStorage.getInstance().isRegistered());
        // registering first answers with the download's own result only
        L again = new L();
        util.downloadArchive(act, "nope", new File(app.getFilesDir(), "out").getPath(), again);
        waitFor(() -> again.err != null);
        // ok must stay empty because the registration's own success is not passed to the listener;
        // only the download's error arrives.
        assertTrue(again.ok.isEmpty());
    }
}
