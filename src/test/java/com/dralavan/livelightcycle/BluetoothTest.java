/*
 * Robolectric tests of startup when Bluetooth is off or no bike is paired. With the adapter off,
 * the app asks for it through ACTION_REQUEST_ENABLE. offAndAnswer turns the shadow adapter on or
 * off to match the answer before handing back the result. The tests then check whether the app
 * goes on to the bike, finishes, or offers the Bluetooth settings.
 */
package com.dralavan.livelightcycle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.provider.Settings;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.Bike;

/** Bluetooth off, and no paired bike. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Bike.class)
public class BluetoothTest {

    private MainActivity offAndAnswer(boolean yes) {
        Rig.reset();
        Bike.pair("LIVELIGHT BIKE");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
        // The adapter's state is set before the result arrives, so the app sees Bluetooth on
        // exactly when the answer is yes.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(yes);
        shadowOf(a).receiveResult(asked.intent, yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return a;
    }

    @Test
    public void yesGoesOnToTheBike() {
        MainActivity a = offAndAnswer(true);
        assertNotNull(Bike.link(5000));
        assertFalse(a.isFinishing());
    }

    @Test
    public void noClosesTheApp() {
        assertTrue(offAndAnswer(false).isFinishing());
        assertEquals(0, Bike.tries());
    }

    @Test
    public void noPairedBikeShowsTheNoticeThatOpensBluetoothSettings() {
        Rig.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("NOTICE", shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // idle(0) still runs the main looper twice, with a 10 ms sleep between, so the settings
        // activity started by the click gets recorded.
        Bike.idle(0);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }
}
