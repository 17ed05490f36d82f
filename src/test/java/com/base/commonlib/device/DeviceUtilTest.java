package com.base.commonlib.device;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obratix.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @BeforeClass
    public static void startStubServer() {
        StubServer.start();
    }

    @Test
    public void agreeingToThePrivacyPolicyIsStored() throws Exception {
        // The one instance of the process keeps the first test's application: start from this one.
        Field instance = DeviceUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        DeviceUtil.getInstance(app).setAgreePrivacyPolicy();
        assertTrue(app.getSharedPreferences("commonlib_device", Context.MODE_PRIVATE)
                .getBoolean("agree_privacy_policy", false));
    }
}
