/*
 * Checks that the permission screen asks only for the dangerous permissions the package requests
 * and does not yet hold. Normal and unknown permissions are left out of the request. After the
 * system dialog answers, even with a denial, the screen starts MainActivity and finishes. With
 * nothing left to ask, it goes straight to MainActivity.
 */
package com.bilibili.star.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.bilibili.star.uo.bili.MainActivity;
import com.obratix.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void asksForMissingDangerousPermissionsThenOpensMainWhateverTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        String camera = Manifest.permission.CAMERA, phone = Manifest.permission.READ_PHONE_STATE;
        // Of these four, INTERNET is declared normal, the unknown name gets no PermissionInfo at
        // all, and READ_PHONE_STATE is granted below, so CAMERA is the only permission expected in
        // the request.
        String[] requested = {Manifest.permission.INTERNET, camera, "x.unknown.PERMISSION", phone};
        // the host knows no platform permissions: declare the three as a device does
        for (String name : new String[]{Manifest.permission.INTERNET, camera, phone}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = name.equals(Manifest.permission.INTERNET)
                    ? PermissionInfo.PROTECTION_NORMAL : PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        // Sets the requested list as PackageInfo reports it to the app, replacing whatever the
        // package declared.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                requested;
        shadowOf(app).grantPermissions(phone);

        // setup() drives the activity through create, start and resume, so the permission request
        // has already been made when it returns.
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(new String[]{camera}, request.requestedPermissions);
        // so far only the system's permission dialog is opened
        assertNull(shadowOf(asking).getNextStartedActivity().getComponent());
        assertFalse(asking.isFinishing());
        // The answer is a denial, yet MainActivity must still be started and this screen finished.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(MainActivity.class.getName(), shadowOf(asking).getNextStartedActivity().getComponent().getClassName());
        assertTrue(asking.isFinishing());

        // With CAMERA granted as well, a fresh activity has nothing to ask: no request is recorded
        // and it moves on to MainActivity at once.
        shadowOf(app).grantPermissions(camera);
        PermissionActivity granted = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());
    }
}
