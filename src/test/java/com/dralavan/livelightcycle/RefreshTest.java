/*
 * Robolectric test, with native graphics, of the dial and animation refresh. Rig.workout frames
 * set the rpm and Bike.idle lets real time pass. The test then reads SPEED_COUNT and the two
 * animation indexes that drawing wraps.
 */
package com.dralavan.livelightcycle;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.Bike;

/** The live refresh, the speed dial and the bike and incline animations. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Bike.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefreshTest {

    @Test
    public void theDialEasesTowardHalfTheRpmCappedAt70AndPacesTheBike() throws Exception {
        MainActivity app = Rig.connect();
        Rig.workout(0, 1, 0, 0, 0, 0, 0, 0, 30, 0x31, 0, 0, 0, 0);
        // At rest the bike and the incline show their first frames once their indexes wrap.
        MainActivity.iSpeedIndex = 4;
        MainActivity.iIncIdx = 4;
        // Drawing the screen is what wraps both indexes from 4 back to 0; Runbike.onDraw does so
        // for its four frames. The pixel checks then find the first frames.
        Bitmap s = Rig.screen(app);
        assertEquals(0, MainActivity.iSpeedIndex);
        assertEquals(0, MainActivity.iIncIdx);
        assertTrue(Rig.colour(s, 640, 300, 150, 30, 30));
        assertTrue(Rig.colour(s, 400, 300, 60, 90, 60));

        // 100 rpm: one step a tick (500 ms) toward 50.
        MainActivity.SPEED_COUNT = 10;
        Rig.workout(0, 2, 0, 0, 0, 0, 0, 100, 30, 0x31, 0, 0, 0, 0);
        Bike.idle(1300);
        // From 10 toward the target 50, 1300 ms holds two or three 500 ms ticks, and the range 11
        // to 14 leaves room for timing slack.
        assertTrue(MainActivity.SPEED_COUNT >= 11 && MainActivity.SPEED_COUNT <= 14);
        assertTrue(MainActivity.iSpeedIndex + MainActivity.iIncIdx > 0);

        // 300 rpm: the dial stops at 70.
        MainActivity.SPEED_COUNT = 68;
        Rig.workout(0, 3, 0, 0, 0, 0, 0, 300, 30, 0x31, 0, 0, 0, 0);
        Bike.idle(2000);
        assertEquals(70, MainActivity.SPEED_COUNT);

        // 40 rpm: back down toward 20.
        Rig.workout(0, 4, 0, 0, 0, 0, 0, 40, 30, 0x31, 0, 0, 0, 0);
        Bike.idle(1300);
        assertTrue(MainActivity.SPEED_COUNT >= 65 && MainActivity.SPEED_COUNT <= 69);
    }
}
