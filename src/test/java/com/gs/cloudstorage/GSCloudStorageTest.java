/*
 * Tests the cloud save singleton under Robolectric against a stub HTTP server, both through its
 * callback API and through the archive manager screen it opens. Each test starts from a fresh init
 * with two hosts: the stub's host and a port with nothing listening. It also starts unregistered,
 * so tests that need a user call register first. The fill helper puts data straight into the
 * stub's slots, and open builds the screen from the intent that cs.open started. Screen checks
 * look up views by resource name inside a row and find dialogs by the ids they contain.
 */
package com.gs.cloudstorage;

import static com.obratix.uo.demo.xm.DemoAppStartTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gs.base.mvp.ICallback;
import com.gs.cloudstorage.archive.ArchiveManagerActivity;
import com.gs.cloudstorage.utils.TextUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.stub.CloudStorageHandler;
import com.obratix.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GSCloudStorageTest {
    /**
     * Fixed time stamp used both as the save time passed to open and upload and as the slot time
     * in fill, so dates and stored times can be compared exactly.
     */
    static final long T = 1700000000000L;
    /**
     * One shared instance for all tests; setUp calls init and resetRegisterInfo again each time
     * rather than creating a new one.
     */
    final GSCloudStorage cs = GSCloudStorage.getInstance();
    StubServer stub;
    String base;
    /**
     * URL on a port that was bound and then released, so a connection there should fail; used as
     * the dead host in host lists.
     */
    String closed;
    Application app;
    Activity screen;

    /**
     * Records whatever the operation reports; a failed call leaves ok null and fills msg and code,
     * and done is what call waits on.
     */
    public static class Cb implements ICallback<Bundle> {
        public Bundle ok;
        public String msg;
        public String code;
        public boolean done;

        public void onSuccess(Bundle b) { ok = b; }
        public void onFailure(String m, String c) { msg = m; code = c; }
        public void onComplete() { done = true; }
    }

    /**
     * Runs the operation with a new Cb and blocks in waitFor until onComplete has run, so the
     * fields are final when read.
     */
    Cb call(Consumer<Cb> op) {
        Cb cb = new Cb();
        op.accept(cb);
        waitFor(() -> cb.done);
        return cb;
    }

    @BeforeClass
    public static void startStubServer() {
        StubServer.start();
    }

    @Before
    public void setUp() throws IOException {
        // The class-level start already ran; calling it here gives the instance whose base URL and
        // cloud handler the test uses.
        stub = StubServer.start();
        // The stub server is shared across tests, so its cloud state is reset before each one.
        stub.cloud.reset();
        base = stub.base + "/cloud-storage";
        // Port 0 asks the system for a free port; the try block closes the socket before the URL
        // is used.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + s.getLocalPort() + "/cloud-storage";
        }
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        app = act.getApplication();
        // The live host is listed first here; the config answer later cuts the list down, which
        // setUp waits for below.
        cs.init(act, "g1", "1.0", "c1", List.of(base, closed));
        // Clears any user left by an earlier test, so the screen tests that skip register see a
        // failing list fetch.
        cs.resetRegisterInfo(null, null, null);
        // the config answer names the stub's host only
        waitFor(() -> CSConfig.hosts.size() == 1);
    }

    void register(String uid, String token) {
        // A null ok means the server or client refused the registration.
        assertNotNull(call(cb -> cs.register(uid, token, null, cb)).ok);
    }

    /**
     * Writes one file into files/save and returns that folder, the path given to open and upload;
     * calling it again with the same name overwrites the file.
     */
    File save(String name, String content) throws IOException {
        File dir = new File(app.getFilesDir(), "save");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    CloudStorageHandler.Slot slot(String n) {
        // Slots in the stub are keyed by the strings "1" and "2" under game g1 and user u1.
        return stub.cloud.user("g1", "u1").slots.get(n);
    }

    /**
     * Makes a slot look filled; for example fill("2", ...) gives archive id "a2" and description
     * "d2", which the list tests read back. The size follows the bytes unless the caller changes
     * it afterwards.
     */
    CloudStorageHandler.Slot fill(String n, byte[] bytes) {
        CloudStorageHandler.Slot s = slot(n);
        s.archiveId = "a" + n;
        s.desc = "d" + n;
        s.time = T;
        s.bytes = bytes;
        s.size = bytes.length;
        return s;
    }

    static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(name));
            z.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * cs.open only starts the activity; Robolectric records the intent, and the screen is built
     * from it here, replacing any earlier screen.
     */
    void open(File path, String desc) {
        cs.open(path.getPath(), desc, T);
        screen = Robolectric.buildActivity(ArchiveManagerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    int id(String name) {
        return ResourceUtil.getId(app, name);
    }

    /**
     * Rows reuse the same child ids, such as tv_desc, so the row is found first and the child is
     * looked up inside it.
     */
    View view(String row, String name) {
        return screen.findViewById(id(row)).findViewById(id(name));
    }

    String text(String row, String name) {
        return ((TextView) view(row, name)).getText().toString();
    }

    /** The newest showing dialog that has the given view. */
    Dialog dialog(String withView) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog to the oldest and skips dismissed ones, so a retry
        // dialog shown again after a click is the one found.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && all.get(i).findViewById(id(withView)) != null) {
                return all.get(i);
            }
        }
        return null;
    }

    String title(Dialog d) {
        return ((TextView) d.findViewById(id("tv_title"))).getText().toString();
    }

    void confirm(String expectedTitle) {
        // Only confirm dialogs are looked for here, picked out by their positive button.
        Dialog d = dialog("tv_positive");
        assertEquals(expectedTitle, title(d));
        d.findViewById(id("tv_positive")).performClick();
    }

    void awaitDialog(String withView, String title) {
        // Both the dialog and its title are checked on each poll, because a result dialog can show
        // up before its title is set.
        waitFor(() -> dialog(withView) != null && title.equals(title(dialog(withView))));
    }

    @Test
    public void initTakesTheHostsFromConfigAndRequestsSwitchToALiveHost() {
        // The config reply names only the stub's host, so the dead host is dropped from the list
        // given to init.
        assertEquals(List.of(base), CSConfig.hosts);
        assertEquals("/api/client/verify_channel", CSConfig.probePath);
        assertEquals("g1", stub.cloud.log.get(0).get("gameId"));

        // Puts the dead host first; after a call, the list is reordered so the live host leads and
        // the dead one moves to the end.
        CSConfig.resetHosts(List.of(closed, base));
        register("u1", "t1");
        assertEquals(List.of(base, closed), CSConfig.hosts);
    }

    @Test
    public void registerStoresTheUserAndAcceptsAlreadyRegistered() {
        assertNotNull(call(cb -> cs.register("u1", "t1", Map.of("k", "v"), cb)).ok);
        assertTrue(cs.isRegistered());
        assertEquals("t1", stub.cloud.user("g1", "u1").token);
        // The extra map is stored on the server as a JSON string.
        assertEquals("v", JsonParser.parseString(stub.cloud.user("g1", "u1").ext).getAsJsonObject().get("k").getAsString());

        register("u1", "t2"); // server answers 4103
        // Registering the same user again succeeds and replaces the stored token.
        assertEquals("t2", stub.cloud.user("g1", "u1").token);

        // An empty token is refused with 4401; the failure is also shown as a toast made from the
        // message and the code, and the user stays unregistered.
        Cb bad = call(cb -> cs.register("u2", "", null, cb));
        assertNull(bad.ok);
        assertEquals("4401", bad.code);
        assertEquals("not registered：4401", ShadowToast.getTextOfLatestToast());
        assertFalse(cs.isRegistered());
    }

    @Test
    public void openShowsTheLocalSaveAndBothSlotsInTheThemeColour() throws IOException {
        File dir = save("a.txt", "abc");
        register("u1", "t1");
        fill("2", new byte[]{1});
        // The first colour shows up as the text colour of the local row's action.
        cs.applyThemeColor(0xFF112233, 0xFF445566);
        open(dir, "latest");
        waitFor(() -> text("cloudArchiveItem1", "tv_desc").equals("d2"));

        assertEquals(TextUtils.dateToText(T), text("rl_local", "tv_time"));
        // The 3-byte "abc" save is shown as "3 B"; the size is filled in after the time, so it is
        // awaited.
        waitFor(() -> text("rl_local", "tv_size").equals("3 B"));
        assertEquals("Cloud save 1", text("cloudArchiveItem0", "tv_title"));
        assertEquals("Empty slot", text("cloudArchiveItem0", "tv_desc"));
        assertEquals("Cloud save 2", text("cloudArchiveItem1", "tv_title"));
        // Visible because slot 2 holds a save; the delete test shows it hidden again once no slot
        // holds one.
        assertEquals(View.VISIBLE, view("rl_remote", "tv_manager").getVisibility());
        assertEquals(0xFF112233, ((TextView) view("rl_local", "tv_action")).getCurrentTextColor());
    }

    @Test
    public void withoutASaveOrAListThePageShowsNoSaveAndCancelCloses() throws IOException {
        // With an empty description the local row is shown as having no save and its action is
        // hidden.
        open(save("a.txt", "abc"), "");
        // not registered: the list fetch fails
        awaitDialog("tv_positive", "Could not load the cloud saves. Retry?");
        assertEquals("No local save", text("rl_local", "tv_time"));
        assertEquals(View.GONE, view("rl_local", "tv_action").getVisibility());
        // Choosing not to retry closes the whole screen.
        dialog("tv_positive").findViewById(id("tv_negative")).performClick();
        assertTrue(screen.isFinishing());

        // a local save without a list has no slot to upload to
        open(save("a.txt", "abc"), "latest");
        awaitDialog("tv_positive", "Could not load the cloud saves. Retry?");
        // Upload needs a target slot from the list, so the click only brings back the retry
        // question.
        view("rl_local", "tv_action").performClick();
        assertEquals("Could not load the cloud saves. Retry?", title(dialog("tv_positive")));
    }

    @Test
    public void uploadFromTheScreenFillsAnEmptySlotUntilTheQuotaIsReached() throws IOException {
        File dir = save("a.txt", "abc");
        register("u1", "t1");
        open(dir, "latest");
        waitFor(() -> text("cloudArchiveItem0", "tv_title").length() > 0);

        // The first empty slot is the upload target, which is why the prompt names Cloud save 1.
        view("rl_local", "tv_action").performClick();
        confirm("Upload the local save to Cloud save 1?");
        awaitDialog("tv_btn", "Upload finished");
        CloudStorageHandler.Slot s = slot("1");
        // The stub stores the md5 the client sent; it must match the md5 of the bytes received.
        assertEquals(StubServer.md5(s.bytes), s.md5);
        assertEquals(s.bytes.length, s.size);
        assertEquals("latest", s.desc);
        // The time stored is the one given to open, not the current time.
        assertEquals(T, s.time);
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(s.bytes))) {
            assertEquals("a.txt", z.getNextEntry().getName());
            assertEquals("abc", new String(z.readAllBytes(), StandardCharsets.UTF_8));
        }
        waitFor(() -> text("cloudArchiveItem0", "tv_desc").equals("latest"));

        // Slot 1 already uses s.size, so a second upload of the same save would need 2 × s.size in
        // total, more than the quota of s.size + 1.
        stub.cloud.user("g1", "u1").quota = s.size + 1;
        view("rl_local", "tv_action").performClick();
        confirm("Upload the local save to Cloud save 2?");
        awaitDialog("tv_btn", "Upload failed");
        assertEquals("Not enough cloud space.", ((TextView) dialog("tv_btn").findViewById(id("tv_msg"))).getText().toString());
        // The refused upload leaves slot 2 empty.
        assertEquals("", slot("2").archiveId);
    }

    @Test
    public void downloadFromTheScreenReplacesTheSaveAndABadZipPutsItBack() throws IOException {
        File dir = save("old.txt", "old");
        register("u1", "t1");
        fill("1", zip("new.txt", "cloud"));
        open(dir, "latest");
        waitFor(() -> text("cloudArchiveItem0", "tv_desc").equals("d1"));

        view("cloudArchiveItem0", "tv_action").performClick();
        confirm("Download Cloud save 1? It replaces the local save.");
        awaitDialog("tv_btn", "Download finished");
        // Download replaces the whole folder, so old.txt is gone and only the archive's file is
        // left.
        assertArrayEquals(new String[]{"new.txt"}, dir.list());
        assertEquals("cloud", new String(Files.readAllBytes(new File(dir, "new.txt").toPath()), StandardCharsets.UTF_8));

        // Bytes that are not a zip make the unzip fail; the folder still holds the earlier
        // download, so the backup was put back.
        fill("1", "not a zip".getBytes(StandardCharsets.UTF_8));
        view("cloudArchiveItem0", "tv_action").performClick();
        confirm("Download Cloud save 1? It replaces the local save.");
        awaitDialog("tv_positive", "Download failed. Retry?");
        assertArrayEquals(new String[]{"new.txt"}, dir.list());
        // The manager button is enabled again after a failed download.
        assertTrue(view("rl_remote", "tv_manager").isEnabled());

        // unzipping beside the backup needs three times the archive's size free
        fill("1", zip("new.txt", "cloud")).size = dir.getUsableSpace();
        // The screen is opened again so its list reads the new size.
        open(dir, "latest");
        waitFor(() -> text("cloudArchiveItem0", "tv_desc").equals("d1"));
        view("cloudArchiveItem0", "tv_action").performClick();
        confirm("Download Cloud save 1? It replaces the local save.");
        awaitDialog("tv_btn", "Download failed");
        assertEquals("Not enough space on the device.", ((TextView) dialog("tv_btn").findViewById(id("tv_msg"))).getText().toString());
        assertTrue(view("rl_remote", "tv_manager").isEnabled());
    }

    @Test
    public void deleteModeDeletesASlot() throws IOException {
        register("u1", "t1");
        fill("1", new byte[]{1});
        open(save("a.txt", "abc"), "latest");
        waitFor(() -> text("cloudArchiveItem0", "tv_desc").equals("d1"));

        // The manager button switches to delete mode and changes its label to Cancel.
        view("rl_remote", "tv_manager").performClick();
        assertEquals("Cancel", text("rl_remote", "tv_manager"));
        assertEquals(View.VISIBLE, view("cloudArchiveItem0", "iv_delete").getVisibility());
        // Only filled slots get a delete icon.
        assertEquals(View.GONE, view("cloudArchiveItem1", "iv_delete").getVisibility());
        view("cloudArchiveItem0", "iv_delete").performClick();
        confirm("Delete Cloud save 1?");
        waitFor(() -> text("cloudArchiveItem0", "tv_desc").equals("Empty slot"));
        assertEquals("", slot("1").archiveId);
        // With no filled slot left, the manager button is hidden.
        assertEquals(View.GONE, view("rl_remote", "tv_manager").getVisibility());

        // Deleting an archive id the server does not know gives 4404.
        assertEquals("4404", call(cb -> cs.delete("nope", cb)).code);
    }

    @Test
    public void fetchCloudInfoListsBothSlotsInOrder() {
        register("u1", "t1");
        fill("2", new byte[]{1, 2});
        // The slot list comes back as a JSON array in the bundle's archiveInfo string, one entry
        // for each slot, in slot order.
        JsonArray arr = JsonParser.parseString(call(cs::fetchCloudInfo).ok.getString("archiveInfo")).getAsJsonArray();
        assertEquals(2, arr.size());
        // An empty slot is still listed, with an empty archive id.
        assertEquals("", arr.get(0).getAsJsonObject().get("archiveId").getAsString());
        JsonObject two = arr.get(1).getAsJsonObject();
        assertEquals("2", two.get("archiveSlot").getAsString());
        assertEquals("a2", two.get("archiveId").getAsString());
        assertEquals("d2", two.get("archiveDesc").getAsString());
        assertEquals(T, two.get("archiveTime").getAsLong());
        assertEquals(2, two.get("archiveSize").getAsLong());
    }

    @Test
    public void apiUploadAndDownloadWithTheirErrors() throws IOException {
        File dir = save("a.txt", "abc");
        register("u1", "t1");
        // Uploads the folder to slot 2, then downloads that slot's archive id into a new folder.
        assertNotNull(call(cb -> cs.upload(dir.getPath(), "d", T, "2", cb)).ok);
        File out = new File(app.getFilesDir(), "copy");
        assertNotNull(call(cb -> cs.download(slot("2").archiveId, out.getPath(), cb)).ok);
        assertEquals(List.of("a.txt"), Arrays.asList(out.list()));

        assertEquals("4404", call(cb -> cs.download("nope", out.getPath(), cb)).code);

        try (RandomAccessFile big = new RandomAccessFile(new File(dir, "big"), "rw")) {
            // 10 << 20 is 10,485,760 bytes, so the file is one byte over 10 MiB.
            big.setLength((10 << 20) + 1);
        }
        int logged = stub.cloud.log.size();
        Cb tooBig = call(cb -> cs.upload(dir.getPath(), "d", T, "1", cb));
        // The oversized save is refused in the client with -11001 before any request, which the
        // unchanged stub log shows.
        assertEquals("-11001", tooBig.code);
        assertEquals(logged, stub.cloud.log.size());

        // Sets a bad token without calling the server. Uploading only a.txt keeps the big file
        // out, so the call reaches the server and is refused with 4401.
        cs.resetRegisterInfo("u1", "bad", null);
        assertEquals("4401", call(cb -> cs.upload(new File(dir, "a.txt").getPath(), "d", T, "1", cb)).code);
    }
}
