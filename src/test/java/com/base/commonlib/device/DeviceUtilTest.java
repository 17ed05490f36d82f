/*
 * Checks that setAgreePrivacyPolicy on the DeviceUtil instance writes true under
 * agree_privacy_policy in the commonlib_device preferences. The test reads it back with false as
 * the default, so a missing write fails.
 */
package com.base.commonlib.device;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obratix.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @BeforeClass
    public static void startStubServer() {
        StubServer.start();
    }

    @Test
    public void agreeingToThePrivacyPolicyIsStored() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceUtil.getInstance(app).setAgreePrivacyPolicy();
        assertTrue(app.getSharedPreferences("commonlib_device", Context.MODE_PRIVATE)
                .getBoolean("agree_privacy_policy", false));
    }
}
