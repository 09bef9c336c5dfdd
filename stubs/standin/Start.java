package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.dralavan.livelightcycle.MainActivity;
import com.dralavan.livelightcycle.R;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs MainActivity on Robolectric, its host here, and plays the phone's, the bike's,
 * the companion app's and the user's part from the file named by -Dscript, printing what the app
 * shows a person. Lines before the first action set up the phone:
 *   locale zh-CN | adapter none | bluetooth off yes|no | bike none|refuses|NAME
 *   companion PACKAGE | extra KEY VALUE (whole numbers as int, 72.5 as double, else text)
 * Then the actions, one a line:
 *   a bike frame in hex (FF len CMD ... sum FD) | press IWM|PM | drag TILE X Y | back | menu
 *   dialog BUTTON | drop | wait MS
 * Blank lines and # comments are skipped. At the end a picture of the screen is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Bike.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private Activity app;
    private String bike = "LIVELIGHT BIKE", companion, bluetoothOff;
    private final Bundle extras = new Bundle();
    private int toasts;
    private AlertDialog dialog;
    private String nolink = "", linking = "";
    private boolean finished, killed;

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script")));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split("\\s+");
            if (app == null && !setting(w)) {
                launch();
            }
            if (app != null) {
                System.out.println("> " + line);
                act(w, line);
                report();
            }
        }
        if (app == null) {
            launch();
        }
        Bike.idle(500);
        report();
        File png = new File("target/start-screen.png");
        Bitmap screen = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        app.getWindow().getDecorView().draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private boolean setting(String[] w) throws Exception {
        switch (w[0]) {
            case "locale":
                String[] l = w[1].split("-");
                Locale.setDefault(new Locale(l[0], l.length > 1 ? l[1] : ""));
                return true;
            case "adapter":
                ShadowBluetoothAdapter.setIsBluetoothSupported(false);
                return true;
            case "bluetooth":
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
                bluetoothOff = w.length > 2 ? w[2] : "no";
                return true;
            case "bike":
                bike = join(w, 1);
                return true;
            case "companion":
                companion = w[1];
                Companion.install(companion);
                return true;
            case "extra":
                String v = join(w, 2);
                if (v.matches("-?\\d+")) {
                    extras.putInt(w[1], Integer.parseInt(v));
                } else if (v.matches("-?\\d+\\.\\d*")) {
                    extras.putDouble(w[1], Double.parseDouble(v));
                } else {
                    extras.putString(w[1], v);
                }
                return true;
            default:
                return false;
        }
    }

    private void launch() {
        if (bike.equalsIgnoreCase("refuses")) {
            Bike.refuse = true;
            Bike.pair("LIVELIGHT BIKE");
        } else if (!bike.equalsIgnoreCase("none") && BluetoothAdapter.getDefaultAdapter() != null) {
            Bike.pair(bike);
        }
        Intent start = new Intent(Intent.ACTION_MAIN);
        if (companion != null && !extras.isEmpty()) {
            start.putExtras(extras);
        }
        System.out.println("> start MainActivity" + (start.getExtras() != null ? " with " + start.getExtras() : ""));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).create();
        app = controller.get();
        if (!app.isFinishing()) {
            // As on Android, an activity that finishes in onCreate is not started.
            controller.start().postCreate(null).resume().visible();
        }
        Bike.idle(300);
        report();
    }

    private void act(String[] w, String line) throws Exception {
        switch (w[0].toLowerCase()) {
            case "press":
                app.findViewById(w[1].equalsIgnoreCase("IWM") ? R.id.IWM : R.id.PM).performClick();
                Bike.idle(100);
                break;
            case "drag":
                drag(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                break;
            case "back":
                // A real back press reaches the activity through dispatchKeyEvent as a down and
                // then an up event, but here only onKeyDown is called, so a default onBackPressed
                // that Android runs on key up never happens unless the app handles the key itself.
                boolean used = app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                System.out.println("back key " + (used ? "consumed" : "not consumed"));
                break;
            case "menu":
                PopupMenu popup = new PopupMenu(app, app.getWindow().getDecorView());
                // Android calls onPrepareOptionsMenu before it shows the options menu; here only
                // onCreateOptionsMenu fills a detached PopupMenu that is never shown, and its
                // items are just listed by title.
                app.onCreateOptionsMenu(popup.getMenu());
                for (int i = 0; i < popup.getMenu().size(); i++) {
                    System.out.println("menu item: " + popup.getMenu().getItem(i).getTitle());
                }
                break;
            case "dialog":
                click(join(w, 1));
                break;
            case "drop":
                Bike.drop();
                System.out.println("bike: link dropped");
                break;
            case "wait":
                Bike.idle(Long.parseLong(w[1]));
                break;
            default:
                byte[] frame = Bike.frame(line);
                if (Bike.link(10000) == null) {
                    System.out.println("bike: no link, frame not sent");
                    break;
                }
                byte[] answer = Bike.send(frame, 1500);
                System.out.println(answer.length == 0 ? "app: no answer" : "app: " + Bike.hex(answer));
        }
    }

    private void click(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            Button b = d == null ? null : d.getButton(which);
            if (b != null && b.getVisibility() == View.VISIBLE && b.getText().toString().equalsIgnoreCase(text)) {
                b.performClick();
                Bike.idle(100);
                return;
            }
        }
        System.out.println("no dialog button " + text);
    }

    private void drag(String tile, int x, int y) {
        View v = app.findViewById(app.getResources().getIdentifier(tile, "id", app.getPackageName()));
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float fx = v.getWidth() / 2f, fy = v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, at[0] + fx, at[1] + fy, fx, fy);
        touch(v, down, MotionEvent.ACTION_MOVE, x, y, fx, fy);
        touch(v, down, MotionEvent.ACTION_UP, x, y, fx, fy);
        Bitmap scratch = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            app.getWindow().getDecorView().draw(new Canvas(scratch));
        }
        System.out.println(tile + " tile back at " + v.getLeft() + "," + v.getTop());
    }

    private static void touch(View v, long down, int action, float rawX, float rawY, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        e.offsetLocation(x - rawX, y - rawY);
        // The event goes straight to the tile's view rather than through the window, so the
        // activity's dispatchTouchEvent and the parent views never see it as they would on a
        // device.
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Prints what the app newly shows or does. */
    private void report() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d != dialog) {
            dialog = d;
            ShadowAlertDialog s = shadowOf(d);
            StringBuilder buttons = new StringBuilder();
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                Button b = d.getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE) {
                    buttons.append(" [").append(b.getText()).append("]");
                }
            }
            System.out.println("dialog: " + s.getTitle() + " / " + s.getMessage() + buttons);
        }
        TextView t = app.findViewById(R.id.Nolink);
        if (t != null && !t.getText().toString().equals(nolink)) {
            nolink = t.getText().toString();
            System.out.println("text: " + nolink);
        }
        View link = app.findViewById(R.id.link);
        String shown = link == null ? "" : link.getVisibility() == View.VISIBLE ? "shown" : "hidden";
        if (!shown.equals(linking)) {
            linking = shown;
            System.out.println("linking screen " + shown);
        }
        ShadowActivity sa = shadowOf(app);
        ShadowActivity.IntentForResult forResult;
        while ((forResult = sa.getNextStartedActivityForResult()) != null) {
            Intent i = forResult.intent;
            System.out.println("started: " + i.getAction() + (i.getPackage() != null ? " " + i.getPackage() : "")
                    + (i.getComponent() != null ? " " + i.getComponent().getPackageName() : "")
                    + (i.getExtras() != null ? " " + i.getExtras() : ""));
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(i.getAction())) {
                boolean yes = "yes".equalsIgnoreCase(bluetoothOff);
                System.out.println("user answers " + (yes ? "yes" : "no"));
                // The system dialog asking to turn Bluetooth on is never shown; the script's
                // answer sets the adapter state and is handed back directly as the activity
                // result.
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(yes);
                sa.receiveResult(i, yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                Bike.idle(300);
                report();
                return;
            }
        }
        if (app.isFinishing() && !finished) {
            finished = true;
            System.out.println("the app finished");
        }
        if (ShadowProcess.wasKilled(android.os.Process.myPid()) && !killed) {
            killed = true;
            System.out.println("the app ended its process");
        }
    }

    private static String join(String[] w, int from) {
        return String.join(" ", java.util.Arrays.copyOfRange(w, from, w.length));
    }
}
