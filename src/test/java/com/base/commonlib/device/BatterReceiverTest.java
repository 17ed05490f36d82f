/*
 * Robolectric tests of the receiver the application registers, which copies battery extras into
 * BatterReceiver's static string fields. battery sends such a broadcast with a fixed scale,
 * temperature, voltage and technology. It then idles the main looper so the receiver runs before
 * the test asserts.
 */
package com.base.commonlib.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.obratix.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatterReceiverTest {

    @BeforeClass
    public static void startStubServer() {
        StubServer.start();
    }

    private static void battery(String action, int level, int health) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_HEALTH, health));
        // Broadcasts are delivered on the main looper, so idling it runs onReceive before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theApplicationKeepsTheLatestBatteryValues() {
        battery(Intent.ACTION_BATTERY_CHANGED, 45, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals("45", BatterReceiver.batteryLevel);
        assertEquals("100", BatterReceiver.scale);
        assertEquals("315", BatterReceiver.batteryTemp);
        assertEquals("4000", BatterReceiver.voltage);
        assertEquals("Li-ion", BatterReceiver.technology);
        // BATTERY_HEALTH_GOOD is code 2, and it is stored as that number in text.
        assertEquals("2", BatterReceiver.batteryHealth);
    }

    @Test
    public void anUnknownHealthCodeGivesUnknownAndAnotherActionChangesNothing() {
        // Health code 99 matches no known health constant and is stored as unknown.
        battery(Intent.ACTION_BATTERY_CHANGED, 46, 99);
        assertEquals("unknown", BatterReceiver.batteryHealth);
        // A direct onReceive call with ACTION_BATTERY_LOW shows that an action other than
        // battery-changed leaves every field as it was, even with a level extra of 10.
        new BatterReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_BATTERY_LOW).putExtra(BatteryManager.EXTRA_LEVEL, 10));
        assertEquals("46", BatterReceiver.batteryLevel);
        assertEquals("unknown", BatterReceiver.batteryHealth);
    }
}
