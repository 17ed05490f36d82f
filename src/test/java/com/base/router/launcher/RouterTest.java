/*
 * Robolectric tests of Router: field injection into an activity opened by the cloud-storage open
 * call, the path rules of build, lost routes, and where a found route starts its activity. The
 * NavigationCallback appends one word per event to log, so a test reads the order of found, lost,
 * arrival and interrupt calls as one string. SubArchiveActivity checks that injection reaches a
 * subclass through its superclass's injector.
 */
package com.base.router.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavigationCallback;
import com.gs.cloudstorage.GSCloudStorage;
import com.gs.cloudstorage.archive.ArchiveManagerActivity;
import com.obratix.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * A route in the gsc_web group that the tests expect to be registered.
     */
    private static final String CONTAINER = "/gsc_web/ContainerActivity";
    private final StringBuilder log = new StringBuilder();
    private final NavigationCallback callback = new NavigationCallback() {
        public void onFound(Postcard p) { log.append("found "); }
        public void onLost(Postcard p) { log.append("lost "); }
        public void onArrival(Postcard p) { log.append("arrival "); }
        public void onInterrupt(Postcard p) { log.append("interrupt "); }
    };
    private Application app;

    public static class SubArchiveActivity extends ArchiveManagerActivity {
    }

    @BeforeClass
    public static void startStubServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cloudStorageOpenRoutesToTheArchiveManagerWhichInjectsItsFields() throws Exception {
        // open starts ArchiveManagerActivity on the application, with the path, description and
        // time as extras that inject later reads into the fields.
        GSCloudStorage.getInstance().open("/data/save.tgz", "latest", 42L);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ArchiveManagerActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built but not created, so only the explicit inject call can fill the
        // fields.
        ArchiveManagerActivity a = Robolectric.buildActivity(ArchiveManagerActivity.class, intent).get();
        Router.getInstance().inject(a);
        assertEquals("/data/save.tgz latest 42", a.localFilePath + " " + a.localArchiveDesc + " " + a.localArchiveTime);

        // A subclass is filled by its superclass's injector; a class without one is left alone.
        SubArchiveActivity sub = Robolectric.buildActivity(SubArchiveActivity.class, intent).get();
        Router.getInstance().inject(sub);
        assertEquals("latest", sub.localArchiveDesc);
        // An object with no injector must pass through inject without throwing.
        Router.getInstance().inject(new Object());
    }

    @Test
    public void aPathNeedsAGroupAndAnUnknownRouteIsLost() {
        // Rejected in turn: a path with no leading slash, one with no group, and one with an empty
        // group.
        for (String bad : new String[]{"x", "/x", "//x"}) {
            assertThrows(IllegalArgumentException.class, () -> Router.getInstance().build(bad));
        }
        // An unregistered group, even with a null context, and an unknown path in a known group
        // each report lost, and nothing is started.
        Router.getInstance().build("/nogroup/A").navigation(null, callback);
        Router.getInstance().build("/gsc_web/Other").navigation(app, callback);
        assertEquals("lost lost ", log.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFoundRouteStartsItsActivityOnTheMainThread() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // From the main thread with an activity context, found and then arrival are reported, and
        // the activity starts from that activity without FLAG_ACTIVITY_NEW_TASK.
        Router.getInstance().build(CONTAINER).withString("url", "u").navigation(from, callback);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals("found arrival ", log.toString());
        assertEquals("u", intent.getStringExtra("url"));
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        log.setLength(0);
        // From a worker thread with a null context, only found is reported at first, and the start
        // waits on the main looper.
        Thread worker = new Thread(() -> Router.getInstance().build(CONTAINER).navigation(null, callback));
        worker.start();
        worker.join();
        assertEquals("found ", log.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Idling the main looper runs the posted start: arrival follows, and the activity starts
        // from the application with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting
        // from a non-activity context.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("found arrival ", log.toString());
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
