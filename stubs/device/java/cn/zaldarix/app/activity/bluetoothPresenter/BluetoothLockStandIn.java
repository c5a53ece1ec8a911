// Stand-in for the Bluetooth lock built into a rental car (a device that can't be had here). Under
// Robolectric it plays the car's side of the phone's Bluetooth: while the phone scans it reports
// itself (ACTION_FOUND), when the phone links to it unpaired it asks for the PIN (ordered
// PAIRING_REQUEST) and pairs only with the right one, then it answers TransportData's frames on the
// link: a random code for the request carrying its device id, then the acknowledgement of open (1),
// lock (2) or horn (3). Locking is refused with the reason bits set by setRefusal (e.g. doors open).
// Several locks can be in reach at once (one a car): the phone has one radio, so their broadcasts
// go out one at a time, its link belongs to the lock whose ACTION_FOUND made it stop scanning, and
// a link the phone closed makes way for a new one.
// It drives Robolectric's Bluetooth shadows, so it is compiled with the tests and the start run
// (stubs/device/java is a test source root), not into the app.
package cn.zaldarix.app.activity.bluetoothPresenter;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public final class BluetoothLockStandIn {

    private final String mac;
    private final String pin;
    private final int deviceId;
    private final Random random = new Random();
    private final List<Integer> acknowledged = new ArrayList<>();
    private int refusal;
    private Context context;
    private Handler handler;
    private volatile boolean running;
    private boolean announced;
    private boolean pairing;
    private byte[] code;

    // The phone's radio, shared by the locks in reach; a new app (a new test) starts it afresh.
    private static Context phone;
    private static Handler radio;
    private static boolean inFlight;
    private static final List<Intent> outbox = new ArrayList<>();
    /** Address of the lock the phone's link goes to (Robolectric hands every device the same socket). */
    private static String linked;
    private static boolean linkUp;

    public BluetoothLockStandIn(String mac, String pin, int deviceId) {
        this.mac = mac;
        this.pin = pin;
        this.deviceId = deviceId;
    }

    /** Bits of TransportData.WARNING_MESSAGES the lock refuses locking with (0: none). */
    public void setRefusal(int bits) {
        this.refusal = bits;
    }

    /** The operations (1 open, 2 lock, 3 horn) the lock carried out. */
    public List<Integer> acknowledged() {
        return acknowledged;
    }

    /** Switches the lock on, within reach of the phone: it checks the radio every 20 ms (on the main looper). */
    public void start(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        if (phone != this.context) {
            phone = this.context;
            radio = new Handler(Looper.getMainLooper());
            inFlight = false;
            outbox.clear();
            linked = null;
            linkUp = false;
        }
        final Runnable check = new Runnable() {
            @Override
            public void run() {
                try {
                    tick();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        running = true;
        Thread clock = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    handler.post(check);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "car-lock");
        clock.setDaemon(true);
        clock.start();
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void tick() throws IOException {
        if (flush()) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("CAR-LOCK");
        if (adapter.isDiscovering() && !announced) {
            announced = true;
            linked = null;
            send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        } else if (!adapter.isDiscovering() && announced) {
            announced = false;
            send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
        // Robolectric hands every caller the same socket object
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        if (linkUp && !socket.isConnected()) {
            // the phone closed the link: its next link is a new socket (a closed one can't connect again)
            linkUp = false;
            ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
            return;
        }
        if (!socket.isConnected() || !mac.equals(linked)) {
            return;
        }
        linkUp = true;
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            if (!pairing) {
                pairing = true;
                send(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN));
            } else if (shadowOf(device).getPin() != null) {
                pairing = false;
                boolean ok = Arrays.equals(shadowOf(device).getPin(), pin.getBytes("UTF-8"));
                shadowOf(device).setBondState(ok ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
                send(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_BOND_STATE, device.getBondState()));
            }
            return;
        }
        InputStream in = shadowOf(socket).getOutputStreamSink();
        if (in.available() < 5) {
            return;
        }
        byte[] head = new byte[5];
        read(in, head);
        byte[] rest = new byte[((head[3] & 0xFF) << 8 | (head[4] & 0xFF)) + 2];
        read(in, rest);
        answer(head, rest, shadowOf(socket).getInputStreamFeeder());
    }

    /**
     * What the phone's Bluetooth broadcasts about the lock. They go out ordered and one at a time (the
     * pairing request must be ordered, and Robolectric mixes up a receiver's results when ordered and
     * unordered or overlapping broadcasts reach it).
     */
    private void send(Intent intent) {
        outbox.add(intent);
    }

    /** Sends the next broadcast once the one before has reached every receiver. */
    private boolean flush() {
        if (inFlight || outbox.isEmpty()) {
            return inFlight;
        }
        inFlight = true;
        final Intent intent = outbox.remove(0);
        context.sendOrderedBroadcast(intent, null);
        // runs after the broadcast was delivered (the receiver may abort it: no result comes back then);
        // on the radio's handler, which stop() leaves alone, so the other locks go on
        radio.post(new Runnable() {
            @Override
            public void run() {
                inFlight = false;
                // the phone stopped scanning on finding this lock: it links to it
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()) && linked == null
                        && !BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
                    linked = ((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getAddress();
                }
            }
        });
        return true;
    }

    private static void read(InputStream in, byte[] buf) throws IOException {
        for (int n = 0; n < buf.length; ) {
            n += in.read(buf, n, buf.length - n);
        }
    }

    private void answer(byte[] head, byte[] rest, OutputStream out) throws IOException {
        byte[] status = new byte[4];
        if (head[2] == 0x01) {
            // random code request: payload = the device id
            byte[] id = Arrays.copyOf(rest, 4);
            if (ByteUtils.bytesToInt(id) != deviceId) {
                return;
            }
            code = new byte[4];
            random.nextBytes(code);
            status = code;
        } else {
            byte op = rest[4];
            status[0] = op;
            if (code == null || !Arrays.equals(code, Arrays.copyOf(rest, 4))) {
                status[1] = 0x01;
            } else if (op == 0x02 && refusal != 0) {
                status[1] = 0x01;
                status[2] = (byte) (refusal >> 8);
                status[3] = (byte) refusal;
            } else {
                acknowledged.add((int) op);
            }
            code = null;
        }
        byte[] frame = {TransportData.START_BYTE, head[1], head[2], 0x00, 0x04,
                status[0], status[1], status[2], status[3], 0, TransportData.END_BYTE};
        byte sum = frame[1];
        for (int i = 2; i < 9; i++) {
            sum ^= frame[i];
        }
        frame[9] = sum;
        out.write(frame);
        out.flush();
    }
}
