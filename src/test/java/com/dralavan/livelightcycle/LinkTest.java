/*
 * Robolectric tests of the app's serial link to the bike, driven through the Bike shadow. Each
 * test connects, sends framed requests with Rig.ask or Rig.workout, and compares the app's hex
 * replies and the state left in MainActivity's statics and views. They cover connecting, refused
 * and retried tries, the handshake and profile replies, unit conversion, stored IWM frames,
 * workout display, pause and stop, mode switching and reconnecting.
 */
package com.dralavan.livelightcycle;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import standin.Bike;

/** The link to the bike, through Robolectric's Bluetooth socket. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Bike.class)
public class LinkTest {

    @Test
    public void connectsBuildsTheDashboardAndAnswers() throws Exception {
        Rig.reset();
        Bike.pair("fitcrew c");
        MainActivity app = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        // Bike.link waits up to 5 s for the last socket the app created to be connected. idle(300)
        // then gives the main thread time to build the dashboard.
        assertNotNull(Bike.link(5000));
        Bike.idle(300);
        // Each tile container must hold exactly one child, so building the dashboard twice would
        // show up as a count of 2.
        for (int id : new int[] {R.id.speed_c, R.id.center, R.id.topleft, R.id.topright, R.id.middleleft,
                R.id.middleright, R.id.bottomleft, R.id.bottomright, R.id.run, R.id.information, R.id.CALIN,
                R.id.IWM_buttom, R.id.incline}) {
            assertEquals(1, ((ViewGroup) app.findViewById(id)).getChildCount());
        }
        assertEquals(View.GONE, app.findViewById(R.id.IWM).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.PM).getVisibility());
        // The first 0x80 reply after connecting is all zeros; later ones echo 80, as the handshake
        // test shows.
        assertEquals("FF 05 00 00 00 00 00 00 FD", Rig.ask(0x80, 0, 0, 0, 0));
    }

    @Test
    public void twoRefusedTriesShowNoLinking() {
        Rig.reset();
        Bike.refuse = true;
        Bike.pair("LIVELIGHT BIKE");
        int before = Bike.tries();
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity app = run.get();
        // Started again while it connects: the connection is not started twice.
        run.pause().stop().restart().resume();
        // 3.5 s of main-thread time covers both tries. Exactly two sockets must have been created
        // since the count taken before startup.
        Bike.idle(3500);
        assertEquals(2, Bike.tries() - before);
        assertEquals("No Linking", ((TextView) app.findViewById(R.id.Nolink)).getText().toString());
        assertEquals(View.GONE, app.findViewById(R.id.link).getVisibility());
        // The screen is built once, and closing it with no link ends the app cleanly.
        assertEquals(1, ((ViewGroup) app.findViewById(R.id.speed_c)).getChildCount());
        // Destroying the activity with no link kills the app's own process, which ShadowProcess
        // records instead of ending the test JVM.
        run.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aSecondTryThatConnectsGoesOn() throws Exception {
        Rig.reset();
        Bike.refuse = true;
        Bike.pair("LIVELIGHT BIKE");
        int before = Bike.tries();
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls in 20 ms steps until the first refused try is recorded, so clearing refuse
        // afterwards lets only the next try succeed.
        while (Bike.tries() == before) {
            Bike.idle(20);
        }
        Bike.refuse = false;
        assertNotNull(Bike.link(5000));
        Bike.idle(300);
        assertEquals("FF 05 00 00 00 00 00 00 FD", Rig.ask(0x80, 0, 0, 0, 0));
        assertEquals(View.GONE, app.findViewById(R.id.IWM).getVisibility());
    }

    @Test
    public void answersTheHandshakeAndProfileQuestions() throws Exception {
        Rig.connect();
        // Replies are FF, 05, five payload bytes, a checksum and FD. The checksum is the low byte
        // of the payload sum: 05 85 01 01 00 gives 0x8C.
        assertEquals("FF 05 00 00 00 00 00 00 FD", Rig.ask(0x80, 0, 0, 0, 0));
        assertEquals("FF 05 00 80 00 00 00 80 FD", Rig.ask(0x80, 0, 0, 0, 0));
        assertEquals("FF 05 01 81 00 00 00 82 FD", Rig.ask(0x81, 0, 0, 0, 0));
        assertEquals("FF 05 05 85 01 01 00 8C FD", Rig.ask(0x85, 0, 0, 0, 0));
        assertEquals("FF 05 00 F0 00 00 00 F0 FD", Rig.ask(0xF0, 0, 0, 0, 0));
        assertEquals("FF 05 00 F1 00 00 00 F1 FD", Rig.ask(0xF1, 0, 0, 0, 0));
        assertEquals("FF 05 00 C0 00 00 00 C0 FD", Rig.ask(0xC0, 0, 1, 0, 0));
        // The profile replies carry Rig.reset's defaults. 02 58 in the E8 and EB replies is 600
        // (WEIGHT_CURRENT), 00 A0 in EC is 160 (HEIGHT), and 1E in EA is 30 (YEAR).
        assertEquals("FF 05 67 E7 01 00 3A 89 FD", Rig.ask(0xE7, 0, 0, 0, 0));
        assertEquals("FF 05 68 E8 01 02 58 AB FD", Rig.ask(0xE8, 0, 0, 0, 0));
        assertEquals("FF 05 69 E9 00 00 00 52 FD", Rig.ask(0xE9, 0, 0, 0, 0));
        assertEquals("FF 05 6A EA 00 1E 00 72 FD", Rig.ask(0xEA, 0, 0, 0, 0));
        assertEquals("FF 05 6B EB 01 02 58 B1 FD", Rig.ask(0xEB, 0, 0, 0, 0));
        assertEquals("FF 05 6C EC 01 00 A0 F9 FD", Rig.ask(0xEC, 0, 0, 0, 0));
        // No target from the companion app: the default 203 goes out.
        assertEquals("FF 05 6D ED 00 00 CB 25 FD", Rig.ask(0xED, 0, 0, 0, 0));
    }

    @Test
    public void aNonMetricUnitConvertsHeightAndWeights() throws Exception {
        Rig.connect();
        // A C0 unit byte of 0, unlike the 1 sent in the handshake test, switches the app to
        // non-metric units.
        assertEquals("FF 05 00 C0 00 00 00 C0 FD", Rig.ask(0xC0, 0, 0, 0, 0));
        // A second unit frame (after a reconnect) does not convert again.
        Rig.ask(0xC0, 0, 0, 0, 0);
        // After conversion, the E8 weight reads 0x052B = 1323 instead of 600, and the EC height
        // reads 0x3E = 62 instead of 160.
        assertEquals("FF 05 68 E8 00 05 2B 80 FD", Rig.ask(0xE8, 0, 0, 0, 0));
        assertEquals("FF 05 6C EC 00 00 3E 96 FD", Rig.ask(0xEC, 0, 0, 0, 0));
        // The goal weight goes out in pounds, and says so.
        assertEquals("FF 05 67 E7 00 00 81 CF FD", Rig.ask(0xE7, 0, 0, 0, 0));
    }

    @Test
    public void storesAndReplaysIwmProfiles() throws Exception {
        MainActivity app = Rig.connect();
        int[] id = new int[17];
        id[0] = 0xF1;
        // Frame F1 carries a 16-character console ID, one character per byte.
        System.arraycopy("LL-CYCLE-0000042".chars().toArray(), 0, id, 1, 16);
        Rig.ask(id);
        int[] f2 = new int[182];
        f2[0] = 0xF2;
        // Bytes 2 to 181 of the 182-byte F2 payload get the pattern (i * 7) & 0xff, so each byte
        // can be found again in the replayed reply. The length 182 still fits Rig.ask's single
        // length byte.
        for (int i = 2; i < 182; i++) {
            f2[i] = (i * 7) & 0xff;
        }
        // The long frames come in pieces, as over a real serial link.
        Bike.piece = 64;
        assertEquals("FF 05 00 F2 00 00 00 F2 FD", Rig.ask(f2));
        SharedPreferences s = app.getSharedPreferences("S", Context.MODE_PRIVATE);
        assertEquals(1, s.getInt("w0", 0));
        int[] f4 = new int[92];
        f4[0] = 0xF4;
        // Byte 5 of the 92-byte F4 frame is marked with 200 so it can be found in the EF 72 reply.
        f4[5] = 200;
        assertEquals("FF 05 00 F4 00 00 00 F4 FD", Rig.ask(f4));
        assertEquals("FF 05 00 F5 00 00 00 F5 FD", Rig.ask(Arrays.copyOf(new int[] {0xF5}, 92)));

        MainActivity.Speed = 99;
        byte[] run70 = Bike.send(Bike.frame("FF 05 EF 70 00 00 00 5F FD"), 1500);
        // The reply is 193 bytes. Its length byte 0xBD = 189 is the size less FF, the length byte,
        // the checksum and FD. Stored F2 byte i sits at reply index i + 7, so f2[14] lands at 21
        // and f2[181] at 188.
        assertEquals(193, run70.length);
        assertEquals("FF BD 00 EF 07 70 00 70 B4", Bike.hex(Arrays.copyOf(run70, 9)));
        int sum = 0;
        for (int i = 2; i < 191; i++) {
            sum += run70[i] & 0xff;
        }
        // The checksum at index 191 is the low byte of the sum of bytes 2 to 190, the same rule as
        // for the short frames.
        assertEquals(sum & 0xff, run70[191] & 0xff);
        assertEquals((14 * 7) & 0xff, run70[9 + 12] & 0xff);
        assertEquals((181 * 7) & 0xff, run70[9 + 179] & 0xff);
        assertEquals("01 90 " + String.format("%02X", sum & 0xff) + " FD", Bike.hex(Arrays.copyOfRange(run70, 189, 193)));
        // The readouts are reset, the linking screen is gone and IWM is selected.
        assertEquals(0, MainActivity.Speed);
        assertEquals(View.GONE, app.findViewById(R.id.link).getVisibility());
        assertEquals(MainActivity.CONST_IWMAPP, MainActivity.btnMode);

        byte[] run72 = Bike.send(Bike.frame("FF 05 EF 72 00 00 00 61 FD"), 1500);
        assertEquals(103, run72.length);
        // F4 payload byte 5 (200) comes back at index 12, with the same i + 7 offset, in a
        // 103-byte reply.
        assertEquals(200, run72[9 + 3] & 0xff);
    }

    @Test
    public void withoutAConsoleIdOrAProfileTheShortReplyGoesOut() throws Exception {
        Rig.connect();
        // With nothing stored, EF 70 gets the short reply whose payload is 00 EF 07 00 00.
        assertEquals("FF 05 00 EF 07 00 00 F6 FD", Rig.ask(0xEF, 0x70, 0, 0, 0));
        int[] id = new int[17];
        Arrays.fill(id, 'A');
        id[0] = 0xF1;
        Rig.ask(id);
        Rig.ask(Arrays.copyOf(new int[] {0xF4}, 92));
        assertEquals("FF 05 00 EF 07 00 00 F6 FD", Rig.ask(0xEF, 0x72, 0, 0, 0));
    }

    @Test
    public void showsWorkoutFrames() throws Exception {
        MainActivity app = Rig.connect();
        // Program 0, mode 2: the distance layout; nothing runs yet.
        assertEquals("FF 05 00 C2 00 00 00 C2 FD", Rig.workout(1, 2, 300, 260, 72, 123, 20, 80, 0, 0x02, 0, 12, 30, 45));
        assertEquals(MainActivity.CONST_DISTANCE, MainActivity.center_type);
        assertEquals(MainActivity.CONST_WORKOUT, MainActivity.topright_type);
        assertEquals(0, MainActivity.RUN_STATUS);
        assertEquals(1, MainActivity.minutes);
        assertEquals(2, MainActivity.seconds);
        assertEquals(300, MainActivity.Distance);
        assertEquals(260, MainActivity.Cals);
        assertEquals(72, MainActivity.Pulse);
        assertEquals(123, MainActivity.Speed);
        assertEquals(80, MainActivity.Rpm);
        // With resistance byte 0 and 20 watts the app shows 25. The next frame, at 100 watts,
        // shows 40. A nonzero byte such as 120 is shown as sent.
        assertEquals(25, MainActivity.Resistance);
        // SaveTime is the saved minutes and seconds in seconds, 12 * 60 + 30 = 750. SaveCal is the
        // saved calorie word, 45.
        assertEquals(750, app.SaveTime);
        assertEquals(45, app.SaveCal);
        assertEquals(View.VISIBLE, app.findViewById(R.id.link).getVisibility());
        // Program 3 starts the run; resistance 0 is derived from watts.
        Rig.workout(0, 3, 0, 0, 0, 0, 100, 0, 0, 0x31, 0, 0, 0, 0);
        assertEquals(40, MainActivity.Resistance);
        assertEquals(MainActivity.CONST_RUN, MainActivity.RUN_STATUS);
        assertEquals(View.GONE, app.findViewById(R.id.link).getVisibility());
        assertFalse(app.findViewById(R.id.PM).isEnabled());
        Rig.workout(0, 4, 0, 0, 0, 0, 0, 0, 120, 0x31, 0, 0, 0, 0);
        assertEquals(120, MainActivity.Resistance);
    }

    @Test
    public void pausesAndStops() throws Exception {
        MainActivity app = Rig.connect();
        Rig.workout(0, 3, 0, 0, 0, 50, 0, 0, 30, 0x31, 0, 0, 0, 0);
        // The pause is acknowledged with the same short B6 reply as the stop below; only the
        // status and the zeroed speed tell them apart.
        assertEquals("FF 05 00 B6 00 00 00 B6 FD", Rig.ask(0xB6, 0x50, 0, 0, 0));
        assertEquals(MainActivity.CONST_PAUSE, MainActivity.RUN_STATUS);
        assertEquals(0, MainActivity.Speed);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals("FF 05 00 B6 00 00 00 B6 FD", Rig.ask(0xB6, 0x40, 0, 0, 0));
        assertEquals(0, MainActivity.RUN_STATUS);
        // No companion app: the app ends.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void switchesProgramMode() throws Exception {
        MainActivity app = Rig.connect();
        assertEquals("FF 05 00 00 00 00 00 00 FD", Rig.ask(0x80, 0, 0, 0, 0));
        app.findViewById(R.id.PM).performClick();
        assertEquals(MainActivity.CONST_PRA, MainActivity.btnMode);
        assertEquals(View.VISIBLE, app.findViewById(R.id.IWM).getVisibility());
        // The request rides on the 0x80 replies, one reply behind.
        assertEquals("FF 05 00 80 00 00 00 80 FD", Rig.ask(0x80, 0, 0, 0, 0));
        // The 08 request rides on each 0x80 reply until one reply after the bike answers with
        // 0x88. Then the replies go back to 80 00.
        assertEquals("FF 05 00 80 08 00 00 88 FD", Rig.ask(0x80, 0, 0, 0, 0));
        assertEquals("FF 05 08 88 00 00 00 90 FD", Rig.ask(0x88, 0, 0, 0, 0));
        assertEquals("FF 05 00 80 08 00 00 88 FD", Rig.ask(0x80, 0, 0, 0, 0));
        assertEquals("FF 05 00 80 00 00 00 80 FD", Rig.ask(0x80, 0, 0, 0, 0));
        // IWM app mode also puts the tiles back to the default layout.
        MainActivity.center_type = MainActivity.CONST_PULSE;
        MainActivity.middleleft_type = MainActivity.CONST_WORKOUT;
        app.findViewById(R.id.IWM).performClick();
        // In IWM app mode the 0x88 reply ends its payload with 01 where PRA mode had 00, and the
        // checksum follows to 0x91.
        assertEquals("FF 05 08 88 00 00 01 91 FD", Rig.ask(0x88, 0, 0, 0, 0));
        assertEquals(MainActivity.CONST_WORKOUT, MainActivity.center_type);
        assertEquals(MainActivity.CONST_PULSE, MainActivity.middleleft_type);
    }

    @Test
    public void reconnectsWhenTheLinkDrops() throws Exception {
        MainActivity app = Rig.connect();
        // The EF 70 exchange hides the linking view first, so its return after the drop shows that
        // the app noticed the lost link.
        Rig.ask(0xEF, 0x70, 0, 0, 0);
        assertEquals(View.GONE, app.findViewById(R.id.link).getVisibility());
        int before = Bike.tries();
        Bike.drop();
        assertEquals(View.VISIBLE, app.findViewById(R.id.link).getVisibility());
        assertNotNull(Bike.link(5000));
        // Exactly one new socket is created for the reconnect, and the handshake restarts with an
        // all-zero 0x80 reply.
        assertEquals(before + 1, Bike.tries());
        assertEquals("FF 05 00 00 00 00 00 00 FD", Rig.ask(0x80, 0, 0, 0, 0));
    }
}
