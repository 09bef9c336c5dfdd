/*
 * Robolectric tests, with native graphics, of what the dashboard tiles show and of the hand-over
 * to a companion app. Pixel checks sample 5 px into digit cells, at offsets from each tile's home
 * position. drag sends touch events straight to a tile and lets its slide home run. profile builds
 * the extras a companion app would start the activity with, and Companion.install sets which
 * companion package is present.
 */
package com.dralavan.livelightcycle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.Bike;
import standin.Companion;

/** The readouts the tiles draw, dragging tiles and the companion app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Bike.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTest {

    /**
     * The colour of a digit cell left empty, as when leading zeros are dropped.
     */
    private static final int[] BAR = {40, 60, 90};

    private static boolean bar(Bitmap b, int x, int y) {
        return Rig.colour(b, x, y, BAR[0], BAR[1], BAR[2]);
    }

    @Test
    public void tilesDrawTheDigitsOfTheirReadouts() throws Exception {
        MainActivity app = Rig.connect();
        Rig.workout(0, 0, 0, 0, 7, 123, 9, 5, 0, 0x31, 0, 0, 0, 0);
        // Speed 123 in the top-left tile (262, 145): 1, 2, point, 3.
        Bitmap s = Rig.screen(app);
        assertTrue(Rig.digit(s, 262 + 44, 145 + 52, 1));
        assertTrue(Rig.digit(s, 262 + 69, 145 + 52, 2));
        // The decimal point between 2 and 3 is drawn in light grey (200, 200, 200), so speed 123
        // is shown as 12.3.
        assertTrue(Rig.colour(s, 262 + 92, 145 + 52, 200, 200, 200));
        assertTrue(Rig.digit(s, 262 + 102, 145 + 52, 3));
        // Leading zeros are dropped for pulse, watt and rpm.
        int[][] single = {{MainActivity.CONST_PULSE, 90, 7}, {MainActivity.CONST_WATT, 97, 9}, {MainActivity.CONST_RPM, 97, 5}};
        for (int[] r : single) {
            MainActivity.topleft_type = r[0];
            s = Rig.screen(app);
            // The first two cells show the bar colour, and the last cell, 5 px past the given
            // offset, holds the single digit.
            assertTrue(bar(s, 262 + 52, 145 + 52));
            assertTrue(bar(s, 262 + 77, 145 + 52));
            assertTrue(Rig.digit(s, 262 + r[1] + 5, 145 + 52, r[2]));
        }
    }

    @Test
    public void resistanceOfAHundredOrMoreDrawsInEveryTile() throws Exception {
        MainActivity app = Rig.connect();
        Rig.workout(0, 0, 0, 0, 0, 0, 0, 0, 120, 0x31, 0, 0, 0, 0);
        MainActivity.topleft_type = MainActivity.topright_type = MainActivity.CONST_RESISTANCE;
        MainActivity.bottomleft_type = MainActivity.bottomright_type = MainActivity.CONST_RESISTANCE;
        Bitmap s = Rig.screen(app);
        int[][] digits = {{262 + 47, 150}, {262 + 72, 150}, {262 + 97, 150}, {729 + 114, 150}, {729 + 139, 150},
                {729 + 164, 150}, {1013 + 23, 409}, {1013 + 40, 409}, {1013 + 57, 409}};
        for (int i = 0; i < digits.length; i++) {
            // The digits 1, 2, 0 repeat across the top-left, top-right and bottom-right tiles.
            // Each is checked 5 px into its cell and 47 px down.
            assertTrue(Rig.digit(s, digits[i][0] + 5, digits[i][1] + 47, new int[] {1, 2, 0}[i % 3]));
        }
        // The bottom-left tile at 164, 404 is checked at its own offsets, for its 2 and 0.
        assertTrue(Rig.digit(s, 164 + 9 + 5, 404 + 57, 2));
        assertTrue(Rig.digit(s, 164 + 26 + 5, 404 + 57, 0));
    }

    @Test
    public void aPauseBlinksItsPictureInTheProgramPanel() throws Exception {
        MainActivity app = Rig.connect();
        Rig.workout(0, 3, 0, 0, 0, 50, 0, 0, 30, 0x31, 0, 0, 0, 0);
        Rig.ask(0xB6, 0x50, 0, 0, 0);
        // Bright or dark, at 60, 23 in the panel at 0, 644.
        Bitmap s = Rig.screen(app);
        // Either colour passes, because the capture may fall in either half of the blink.
        assertTrue(Rig.colour(s, 160, 697, 250, 210, 0) || Rig.colour(s, 160, 697, 60, 60, 60));
    }

    private static void drag(MainActivity app, int id, int x, int y) {
        View v = app.findViewById(id);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float fx = v.getWidth() / 2f, fy = v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        float[][] points = {{at[0] + fx, at[1] + fy}, {x, y}, {x, y}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // offsetLocation shifts each event by the view's centre less the point it was built
            // with, so its local position ends up at the centre.
            MotionEvent e = MotionEvent.obtain(down, down, actions[i], points[i][0], points[i][1], 0);
            e.offsetLocation(fx - points[i][0], fy - points[i][1]);
            v.dispatchTouchEvent(e);
        }
        // Twenty-five 50 ms steps make 1250 ms, with a draw after each, so the tile's slide home
        // can run to the end.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Rig.screen(app);
        }
    }

    @Test
    public void aSideTileDroppedOnTheCentreSwapsReadoutsAndSlidesHome() {
        MainActivity app = Rig.connect();
        int[] tiles = {R.id.topleft, R.id.topright, R.id.middleleft, R.id.middleright, R.id.bottomleft, R.id.bottomright};
        int[][] home = {{262, 145}, {729, 145}, {166, 265}, {940, 265}, {164, 404}, {1013, 404}};
        int centre = MainActivity.center_type;
        for (int i = 0; i < tiles.length; i++) {
            int[] types = {MainActivity.topleft_type, MainActivity.topright_type, MainActivity.middleleft_type,
                    MainActivity.middleright_type, MainActivity.bottomleft_type, MainActivity.bottomright_type};
            // (640, 100) lies inside the centre drop zone, so each side tile swaps its readout
            // type with the centre's. centre follows the centre type through the chain of swaps.
            drag(app, tiles[i], 640, 100);
            int[] now = {MainActivity.topleft_type, MainActivity.topright_type, MainActivity.middleleft_type,
                    MainActivity.middleright_type, MainActivity.bottomleft_type, MainActivity.bottomright_type};
            assertEquals(centre, now[i]);
            assertEquals(types[i], MainActivity.center_type);
            centre = MainActivity.center_type;
            View v = app.findViewById(tiles[i]);
            // After the drop, the tile must be back at its home left and top.
            assertArrayEquals(home[i], new int[] {v.getLeft(), v.getTop()});
        }
        // Outside the drop zone (x 495 to 790, y 0 to 199) nothing swaps.
        drag(app, R.id.topleft, 640, 260);
        drag(app, R.id.topleft, 850, 100);
        assertEquals(centre, MainActivity.center_type);
    }

    private static Intent profile(Object height, Object weight, Object goal, String birthday, String gender) {
        Bundle b = new Bundle();
        b.putString("unit_system", "metric");
        // Height, weight and goal go in as double or int according to the boxed type passed, so
        // both ways of reading them are tested.
        for (Object[] e : new Object[][] {{"height", height}, {"weight", weight}, {"goalweight", goal}}) {
            if (e[1] instanceof Double) {
                b.putDouble((String) e[0], (Double) e[1]);
            } else {
                b.putInt((String) e[0], (Integer) e[1]);
            }
        }
        b.putString("birthday", birthday);
        b.putInt("targetcal", 300);
        b.putString("gender", gender);
        return new Intent(Intent.ACTION_MAIN).putExtras(b);
    }

    @Test
    public void readsTheProfileFromTheCompanionApp() throws Exception {
        Companion.install(Companion.EN);
        // A 1990 birthday gives the current year less 1990, whatever the month and day.
        Rig.connect(profile(170.0, 72.5, 65, "1990/05/01", "f"));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, MainActivity.YEAR);
        // Weight 72.5 is sent ten times larger, as 0x02D5 = 725. Goal 65 comes back as 0x41 = 65,
        // height 170 as 0xAA, gender "f" as 01 and targetcal 300 as 0x012C.
        assertEquals("FF 05 68 E8 01 02 D5 28 FD", Rig.ask(0xE8, 0, 0, 0, 0));
        assertEquals("FF 05 67 E7 01 00 41 90 FD", Rig.ask(0xE7, 0, 0, 0, 0));
        assertEquals("FF 05 6C EC 01 00 AA 03 FD", Rig.ask(0xEC, 0, 0, 0, 0));
        assertEquals("FF 05 69 E9 00 01 00 53 FD", Rig.ask(0xE9, 0, 0, 0, 0));
        assertEquals("FF 05 6D ED 00 01 2C 87 FD", Rig.ask(0xED, 0, 0, 0, 0));
    }

    @Test
    public void profileNumbersMayBeIntOrDoubleAndABadBirthdayGivesAgeZero() throws Exception {
        Companion.install(Companion.CN);
        // Int 80 and double 70.5 both end up in tenths, as 800 and 705. A birthday written with
        // dots gives YEAR 0.
        Rig.connect(profile(175, 80, 70.5, "01.05.1990", "M"));
        assertEquals(175, MainActivity.HEIGHT);
        assertEquals(800, MainActivity.WEIGHT_CURRENT);
        assertEquals(705, MainActivity.WEIGHT_GOAL);
        assertEquals(0, MainActivity.YEAR);
        assertEquals(MainActivity.CONST_MEN, MainActivity.GENDER);
        assertEquals(MainActivity.CONST_METRIC, MainActivity.UNIT);
    }

    @Test
    public void opensTheCompanionAppWithTheLastResults() throws Exception {
        Companion.install(Companion.CN);
        Rig.reset();
        int before = Bike.tries();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting with a companion app present and no profile extras opens that app with empty
        // results: duration 0000 and 0 calories. No connection is tried.
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Companion.CN, sent.getComponent().getPackageName());
        assertEquals("Cycle", sent.getStringExtra("device"));
        assertEquals("0000", sent.getStringExtra("duration"));
        assertEquals(0, sent.getIntExtra("cal", -1));
        assertEquals(before, Bike.tries());
    }

    @Test
    public void aStopHandsTheResultsToTheCompanionApp() throws Exception {
        Companion.install(Companion.EN);
        MainActivity a = Rig.connect(profile(170, 70, 65, "1990/05/01", "m"));
        // Saved minutes 5 and seconds 7 become the duration string 0507, and the saved calorie
        // word 300 goes out as cal. The B6 40 stop then hands these over and finishes the
        // activity.
        Rig.workout(5, 7, 0, 0, 0, 0, 0, 0, 30, 0x31, 0, 5, 7, 300);
        Rig.ask(0xB6, 0x40, 0, 0, 0);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Companion.EN, sent.getComponent().getPackageName());
        assertEquals("0507", sent.getStringExtra("duration"));
        assertEquals(300, sent.getIntExtra("cal", -1));
        assertTrue(a.isFinishing());
    }
}
