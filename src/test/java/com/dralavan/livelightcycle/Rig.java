/*
 * Helpers shared by the tests. reset restores MainActivity's statics and the Bike shadow's
 * switches, and connect starts the activity and waits for its link. ask and workout build frames,
 * send them and return the reply as hex. screen, colour and digit render the window and compare
 * pixel colours.
 */
package com.dralavan.livelightcycle;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.robolectric.Robolectric;
import standin.Bike;

/** Test rig: the phone with a paired bike, and frames to and from the app. */
class Rig {

    /** The app's statics outlive an activity in one test JVM: each test starts from the defaults. */
    static void reset() {
        MainActivity.executed = false;
        MainActivity.RUN_STATUS = 0;
        MainActivity.MODE = 10;
        MainActivity.btnMode = 10;
        MainActivity.lflash = 0;
        MainActivity.SPEED_COUNT = 0;
        MainActivity.UNIT = 1;
        MainActivity.GENDER = 0;
        MainActivity.YEAR = 30;
        MainActivity.WEIGHT_CURRENT = 600;
        MainActivity.WEIGHT_GOAL = 589;
        MainActivity.HEIGHT = 160;
        MainActivity.center_type = 0;
        MainActivity.topleft_type = 1;
        MainActivity.topright_type = 2;
        MainActivity.middleleft_type = 3;
        MainActivity.middleright_type = 4;
        MainActivity.bottomleft_type = 5;
        MainActivity.bottomright_type = 6;
        Bike.refuse = false;
        Bike.piece = Integer.MAX_VALUE;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Starts the app with a paired bike and waits for its link and dashboard. */
    static MainActivity connect(Intent start) {
        reset();
        Bike.pair("LIVELIGHT BIKE");
        MainActivity app = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // The link must be up before idle(300) lets the main thread build the dashboard. A missed
        // link fails the test here rather than in a later send.
        if (Bike.link(5000) == null) {
            throw new AssertionError("the app did not connect");
        }
        Bike.idle(300);
        return app;
    }

    static MainActivity connect() {
        return connect(null);
    }

    /** Sends a frame FF len payload sum FD and returns the app's answer in hex. */
    static String ask(int... payload) throws Exception {
        byte[] f = new byte[payload.length + 4];
        int sum = 0;
        f[0] = (byte) 0xFF;
        // The length byte counts only the payload, so a payload over 255 bytes would wrap it.
        f[1] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[i + 2] = (byte) payload[i];
            sum += payload[i];
        }
        // The checksum keeps the low byte of the payload sum: B6 50 00 00 00 sums to 0x106, which
        // is sent as 06.
        f[f.length - 2] = (byte) sum;
        f[f.length - 1] = (byte) 0xFD;
        // Bike.send waits up to 1.5 s for an answer. No answer gives an empty array, and so an
        // empty string.
        return Bike.hex(Bike.send(f, 1500));
    }

    /**
     * A C2 workout frame: minutes, seconds, distance, calories, pulse, speed, watt, rpm,
     * resistance, program byte, flash flags, saved minutes and seconds, saved calories.
     */
    static String workout(int min, int sec, int dist, int cal, int pulse, int speed, int watt, int rpm,
            int res, int program, int lflash, int savedMin, int savedSec, int savedCal) throws Exception {
        // Sixteen-bit values go high byte first, so distance 300 is sent as 01 2C. Pulse and
        // resistance take one byte each, and 24 payload bytes go out in all.
        return ask(0xC2, min, sec, dist >> 8, dist & 0xff, cal >> 8, cal & 0xff, pulse, speed >> 8, speed & 0xff,
                watt >> 8, watt & 0xff, rpm >> 8, rpm & 0xff, res, 0, 0, program, 0, lflash, savedMin, savedSec,
                savedCal >> 8, savedCal & 0xff);
    }

    /** The whole screen as the app draws it (NATIVE graphics). */
    static Bitmap screen(MainActivity app) {
        Bitmap b = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        // Draws the decor view into a fixed 1280-by-800 bitmap, so the pixel coordinates in the
        // tests are window coordinates.
        app.getWindow().getDecorView().draw(new Canvas(b));
        return b;
    }

    /** Whether the pixel at x, y is near the colour r, g, b (the art is decoded as RGB 565). */
    static boolean colour(Bitmap b, int x, int y, int r, int g, int bl) {
        int p = b.getPixel(x, y);
        // Alpha is ignored, and each channel must be within 9 of its target: pixel 0xFF9A1E1E,
        // that is (154, 30, 30), matches 150, 30, 30.
        return Math.abs(((p >> 16) & 0xff) - r) < 10 && Math.abs(((p >> 8) & 0xff) - g) < 10
                && Math.abs((p & 0xff) - bl) < 10;
    }

    /** Each digit value's colour in the placeholder art. */
    static final int[][] DIGIT = {{255, 255, 255}, {255, 40, 40}, {255, 150, 0}, {255, 255, 0}, {0, 200, 0},
            {0, 255, 255}, {0, 80, 255}, {170, 0, 255}, {255, 0, 200}, {140, 90, 40}};

    /**
     * d picks a row of DIGIT, so it must lie from 0 to 9.
     */
    static boolean digit(Bitmap b, int x, int y, int d) {
        return colour(b, x, y, DIGIT[d][0], DIGIT[d][1], DIGIT[d][2]);
    }
}
