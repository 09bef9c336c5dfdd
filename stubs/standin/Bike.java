/*
 * A Robolectric shadow of BluetoothDevice used as the bike. pair bonds one named device with the
 * default adapter, and every socket created for it is recorded for tries. send writes a frame into
 * the latest connected socket's input on a per-link thread, in piece-sized chunks, then collects
 * the app's output until 150 ms pass with no bytes. drop stops that thread and idles 3.5 s.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the bike (a device: not rebuilt). It is a paired Bluetooth device and, as the
 * shadow of BluetoothDevice, the bike's end of each link that the app opens: it sees every try
 * to connect, may refuse it, and trades frames with the app over Robolectric's socket streams.
 * The bike's radio is a thread of its own that writes its frames; ending that thread drops the
 * link, and the app's read fails as when the bike goes out of range.
 */
@Implements(BluetoothDevice.class)
public class Bike extends ShadowBluetoothDevice {

    /** When set, the bike refuses every connection. */
    public static volatile boolean refuse;
    /** The most bytes the radio sends at once; a longer frame goes out in pieces, 50 ms apart. */
    public static volatile int piece = Integer.MAX_VALUE;
    private static final List<BluetoothSocket> links = new CopyOnWriteArrayList<>();
    private static ExecutorService radio;
    /** Every radio still on: a link the bike has not dropped stays up, even for an earlier app. */
    private static final List<ExecutorService> radios = new CopyOnWriteArrayList<>();
    private static BluetoothSocket radioLink;
    private static BluetoothDevice paired;

    @RealObject private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket link = reflector(DeviceReflector.class, device).createInsecureRfcommSocketToServiceRecord(uuid);
        if (device != paired) {
            return link; // a bike paired before this one
        }
        // A real device returns its socket unconnected and reaches the remote end only in connect.
        // Here, unlike that, a refused socket comes back already closed, with its connect set to
        // throw.
        if (refuse) {
            shadowOf(link).setConnectException(new IOException("the bike refused the connection"));
            link.close();
        }
        links.add(link);
        return link;
    }

    @ForType(BluetoothDevice.class)
    interface DeviceReflector {
        @Direct
        BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid);
    }

    /** Pairs a bike of this name with the phone's adapter. */
    public static BluetoothDevice pair(String name) {
        BluetoothDevice bike = ShadowBluetoothDevice.newInstance("00:12:6F:00:B1:CE");
        shadowOf(bike).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(bike));
        paired = bike;
        return bike;
    }

    /** How many times the app has tried to connect to the bike paired last. */
    public static int tries() {
        return links.size();
    }

    /** Runs the app's main thread for ms milliseconds of real time. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ms for the app to hold a connected link; returns it, or null. */
    public static BluetoothSocket link(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            BluetoothSocket last = links.isEmpty() ? null : links.get(links.size() - 1);
            if (last != null && last.isConnected()) {
                return last;
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            idle(20);
        }
    }

    /**
     * Sends one frame on the current link (waiting up to 10 s for the app to connect) and returns
     * the app's answer, or an empty array when none came within ms.
     */
    public static byte[] send(byte[] frame, long ms) throws Exception {
        BluetoothSocket link = link(10000);
        if (link == null) {
            throw new IOException("the app holds no link to the bike");
        }
        if (link != radioLink) {
            radio = Executors.newSingleThreadExecutor();
            radios.add(radio);
            radioLink = link;
        }
        InputStream answers = shadowOf(link).getOutputStreamSink();
        radio.submit(() -> {
            for (int at = 0; at < frame.length; at += piece) {
                Thread.sleep(at == 0 ? 0 : 50);
                shadowOf(link).getInputStreamFeeder().write(frame, at, Math.min(piece, frame.length - at));
                shadowOf(link).getInputStreamFeeder().flush();
            }
            return null;
        }).get();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + ms;
        long quiet = 0;
        while (System.currentTimeMillis() < end) {
            idle(20);
            int n = answers.available();
            if (n > 0) {
                byte[] b = new byte[n];
                answer.write(b, 0, answers.read(b));
                quiet = System.currentTimeMillis() + 150;
            } else if (quiet != 0 && System.currentTimeMillis() > quiet) {
                break;
            }
        }
        return answer.toByteArray();
    }

    /** Drops the link: the bike's radio stops, and the app's next read fails. */
    public static void drop() throws InterruptedException {
        if (radio != null) {
            radios.remove(radio);
            radio.shutdown();
            radio.awaitTermination(5, TimeUnit.SECONDS);
        }
        radio = null;
        radioLink = null;
        idle(3500);
    }

    /** A frame as hex, e.g. "FF 05 00 80 00 00 00 80 FD". */
    public static String hex(byte[] frame) {
        StringBuilder sb = new StringBuilder();
        for (byte b : frame) {
            sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** Parses a frame written in hex. */
    public static byte[] frame(String hex) {
        String[] parts = hex.trim().split("\\s+");
        byte[] frame = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            frame[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return frame;
    }
}
