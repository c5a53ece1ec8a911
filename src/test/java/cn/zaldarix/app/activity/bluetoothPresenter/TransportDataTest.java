/*
 * Tests the lock frame codec in TransportData with frames built in the test itself. reply
 * assembles a status reply and fills in its checksum, so a test can change a byte afterwards to
 * make that checksum wrong. The tests cover building a random-code request and a control command,
 * the rejection of unknown operations and short codes, and the message a parsed reply reports for
 * success, refusal and damage.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lock protocol: frames, checksums and the reasons a refused command reports. */
@RunWith(RobolectricTestRunner.class)
public class TransportDataTest {

    /** A lock reply: start, command, length 4, four status bytes, checksum, end. */
    private static byte[] reply(int s0, int s1, int s2, int s3) {
        byte[] f = {(byte) 0xFE, 0x10, 0x03, 0x00, 0x04, (byte) s0, (byte) s1, (byte) s2, (byte) s3, 0, (byte) 0xEF};
        // The checksum XORs indices 1 to 8, everything between the start byte and the checksum
        // slot; for reply(1, 0, 0, 0) it is 0x10 ^ 0x03 ^ 0x04 ^ 0x01 = 0x16.
        byte sum = f[1];
        for (int i = 2; i < 9; i++) {
            sum ^= f[i];
        }
        f[9] = sum;
        return f;
    }

    @Test
    public void randCodeRequestCarriesTheDeviceIdBigEndianWithXorChecksum() {
        byte[] f = TransportData.buildRandCodeRequest(0x0A0B0C0D);
        assertArrayEquals(new byte[]{(byte) 0xFE, 0x10, 0x01, 0x00, 0x04, 0x0A, 0x0B, 0x0C, 0x0D,
                (byte) (0x10 ^ 0x01 ^ 0x04 ^ 0x0A ^ 0x0B ^ 0x0C ^ 0x0D), (byte) 0xEF}, f);
        // the lock's random code sits where the id was
        assertArrayEquals(new byte[]{0x0A, 0x0B, 0x0C, 0x0D}, TransportData.parseRandCode(f));
    }

    @Test
    public void controlCommandAppendsTheOperationAndRejectsUnknownOnes() {
        byte[] f = TransportData.buildControlCommand(new byte[]{1, 2, 3, 4}, (byte) 0x02);
        // Four code bytes plus one operation byte give a length of 5, so the frame is 12 bytes:
        // the 11-byte layout with one more payload byte.
        assertEquals(12, f.length);
        assertEquals(0x03, f[2]);
        assertEquals(0x02, f[9]);
        assertEquals((byte) (0x10 ^ 0x03 ^ 0x05 ^ 1 ^ 2 ^ 3 ^ 4 ^ 0x02), f[10]);
        // Operation 0x04 and a three-byte code both make the builder return null rather than a
        // frame.
        assertNull(TransportData.buildControlCommand(new byte[]{1, 2, 3, 4}, (byte) 0x04));
        assertNull(TransportData.buildControlCommand(new byte[]{1, 2, 3}, (byte) 0x01));
    }

    @Test
    public void acknowledgedOperationsReportTheirSuccessText() {
        ControlResult open = TransportData.parseControlResponse(reply(1, 0, 0, 0));
        assertEquals("开门成功", open.getMessage());
        assertEquals("鸣笛成功", TransportData.parseControlResponse(reply(3, 0, 0, 0)).getMessage());
    }

    @Test
    public void refusalListsEveryReasonBitAcrossBothBytes() {
        // bit 1 left front door, bit 5 boot, bit 10 sunroof
        ControlResult r = TransportData.parseControlResponse(reply(2, 1, 0x04, 0x22));
        String m = r.getMessage();
        assertTrue(m, m.contains("请关闭左前车门") && m.contains("请关闭后备箱") && m.contains("请关闭天窗"));
        // Three reason bits give three comma-separated reasons.
        assertEquals(3, m.split(",").length);
        assertEquals("外星生物出没,数据不见了", TransportData.parseControlResponse(reply(2, 1, 0, 0)).getMessage());
    }

    @Test
    public void damagedOrShortRepliesFail() {
        byte[] bad = reply(1, 0, 0, 0);
        // Changing a status byte after the checksum was set makes the checksum mismatch, and both
        // parsers reject the frame.
        bad[6] = 1;
        assertNull(TransportData.parseRandCode(bad));
        assertEquals("数据靓妹被换成了猥琐大叔,请重试!", TransportData.parseControlResponse(bad).getMessage());
        // A five-byte array is shorter than any frame and gets its own message, distinct from the
        // checksum one.
        assertEquals("数据被蒙面大汉拐走了,请重试!", TransportData.parseControlResponse(new byte[5]).getMessage());
    }
}
