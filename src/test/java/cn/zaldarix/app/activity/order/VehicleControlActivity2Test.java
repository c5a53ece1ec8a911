/*
 * Runs the car-control screen against the stub server and a BluetoothLockStandIn started on the
 * Robolectric application. setUp puts an in-use order of car C1 for user 1 on the server, switches
 * the shadow adapter on, starts the lock and builds the activity for that order. Each test types a
 * scanned code, waits for the key-state text and presses buttons. It checks both the text and the
 * commands the lock acknowledged. tearDown stops the lock and clears BluetoothKeyManager's static
 * instance, so no key or event subscription carries over to the next test.
 */
package cn.zaldarix.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothKeyManager;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothLockStandIn;
import cn.zaldarix.app.activity.qrcode.CustomScanAct;
import cn.zaldarix.yichuxing.R;
import de.greenrobot.event.EventBus;

/** Use the car: confirm it by its code, then open, sound the horn and lock through the Bluetooth key. */
@RunWith(RobolectricTestRunner.class)
public class VehicleControlActivity2Test {

    /**
     * Replaced in aLockWithAnotherPinRefusesToPair, so tearDown stops whichever lock is current.
     */
    private BluetoothLockStandIn lock;
    private String orderId;
    private VehicleControlActivity2 activity;

    @Before
    public void setUp() {
        TestEnv.useStubServer();
        TestEnv.login("13800000001", "abc12345");
        // an order of car C1 in use (its lock: seeded carKeys row of C1)
        orderId = "UC" + TestEnv.server().store.nextId();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", orderId);
        order.put("userId", "1");
        order.put("carId", "C1");
        order.put("carName", "大众朗逸");
        order.put("status", "2");
        TestEnv.server().store.table("orders").add(order);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // This lock's pin is "1234"; the pairing test swaps in one with "0000" and the same
        // address and number.
        lock = new BluetoothLockStandIn("00:1A:7D:DA:71:01", "1234", 100101);
        lock.start(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so its first state shows
        // before any step.
        activity = Robolectric.buildActivity(VehicleControlActivity2.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
    }

    @After
    public void tearDown() {
        lock.stop();
        // The singleton is unregistered from the default EventBus and nulled, so it reacts to no
        // event in the next test and the next test builds its own.
        Object manager = ReflectionHelpers.getStaticField(BluetoothKeyManager.class, "instance");
        if (manager != null) {
            EventBus.getDefault().unregister(manager);
            ReflectionHelpers.setStaticField(BluetoothKeyManager.class, "instance", null);
        }
    }

    private String state() {
        return ((TextView) activity.findViewById(R.id.tv_key_state)).getText().toString();
    }

    /**
     * Clicks scan, takes the intent started for a result, checks that it targets CustomScanAct and
     * answers it with result code 233 and the code in "scanResult".
     */
    private void typeCode(String code) {
        activity.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomScanAct.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, 233, new Intent().putExtra("scanResult", code));
    }

    /**
     * Polls until the state contains the phrase; a state that already holds it passes at once.
     */
    private void press(int button, final String expected) {
        activity.findViewById(button).performClick();
        TestEnv.waitUntil(() -> state().contains(expected));
    }

    @Test
    public void openHornAndLockThroughTheKeyAndShowTheLocksRefusal() {
        assertEquals(activity.getString(R.string.key_need_scan), state());
        // A space in place of the dot in "京A·R1001" still gets the key.
        typeCode("京A R1001");
        TestEnv.waitUntil(() -> state().equals(activity.getString(R.string.key_ready)));
        assertEquals("大众朗逸", ((TextView) activity.findViewById(R.id.tv_car_name)).getText().toString());

        press(R.id.btn_open, "开门成功");
        press(R.id.btn_horn, "鸣笛成功");
        // left front and left rear doors open
        lock.setRefusal(1 << 1 | 1 << 3);
        press(R.id.btn_lock, "请关闭左前车门");
        // Both doors are named in the same state text.
        assertTrue(state(), state().contains("请关闭左后车门"));
        lock.setRefusal(0);
        press(R.id.btn_lock, "锁门成功");
        // Only three commands are acknowledged for the four presses, in this order.
        assertEquals(Arrays.asList(1, 3, 2), lock.acknowledged());
    }

    @Test
    public void anotherCarsCodeGetsNoKey() {
        typeCode("京A·R3003");
        TestEnv.waitUntil(() -> state().contains("车辆编号与订单车辆不符"));
        // Without a key, open only asks for a scan and sends the lock nothing.
        press(R.id.btn_open, "请先扫描车辆二维码");
        assertTrue(lock.acknowledged().isEmpty());
    }

    @Test
    public void aLockWithAnotherPinRefusesToPair() {
        lock.stop();
        // The scan still makes the key ready; the "0000" pin shows up only when a command needs
        // pairing.
        lock = new BluetoothLockStandIn("00:1A:7D:DA:71:01", "0000", 100101);
        lock.start(RuntimeEnvironment.getApplication());
        typeCode("京A·R1001");
        TestEnv.waitUntil(() -> state().equals(activity.getString(R.string.key_ready)));
        press(R.id.btn_open, "蓝牙配对失败");
        assertTrue(lock.acknowledged().isEmpty());
    }

    @Test
    public void damageReportOpensForTheOrdersCar() {
        // The order's carId "C1" is itself accepted as a code.
        typeCode("C1");
        TestEnv.waitUntil(() -> state().equals(activity.getString(R.string.key_ready)));
        activity.findViewById(R.id.btn_damage).performClick();
        Intent damage = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarDamageActivity.class.getName(), damage.getComponent().getClassName());
        assertEquals(orderId, damage.getStringExtra("orderId"));
        assertEquals("C1", damage.getStringExtra("carId"));
    }
}
