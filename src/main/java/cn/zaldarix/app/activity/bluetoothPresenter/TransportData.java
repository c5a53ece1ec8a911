/*
 * Builds and checks the byte frames exchanged with a vehicle's Bluetooth module in two steps:
 * first request a four-byte random code, then send a control command that carries that code and an
 * operation. Every frame has START_BYTE at index 0, a two-byte request code at 1–2, two more bytes
 * at 3–4, a payload from index 5, an XOR checksum, and END_BYTE last. buildRandCodeRequest makes
 * the first request and parseRandCode pulls the code out of its reply. buildControlCommand wraps
 * that code with an operation, and parseControlResponse turns the reply into a ControlResult with
 * a user message. All four share calculateChecksum and report failure by returning null or a
 * failed result rather than throwing.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import android.util.Log;

import app.util.LogUtil;

import java.util.HashSet;

public class TransportData {

    private static final String TAG = "TransportData";

    //操作成功提示，按操作类型1~3排列
    public static final String[] OPEN_RESULTS = {"开门成功", "锁门成功", "鸣笛成功"};
    //操作失败原因，按状态位从低到高排列
    public static final String[] WARNING_MESSAGES = {"请确认车辆已熄火",
            "请关闭左前车门", "请关闭右前车门",
            "请关闭左后车门", "请关闭右后车门",
            "请关闭后备箱", "请关闭车窗",
            "请插好车钥匙", "请插好加油卡",
            "请关闭所有车灯", "请关闭天窗"};

    /**
     * Frame delimiters. These and the request arrays below are public non-final statics, so any
     * assignment to them changes every frame built afterwards.
     */
    public static byte START_BYTE = (byte) 0xFE;  //起始字节
    public static byte END_BYTE = (byte) 0xEF;    //结束字节

    /**
     * Two-byte request codes that get copied into indices 1–2 of a frame, where calculateChecksum
     * folds them into the checksum; the static block below fills them.
     */
    public static byte[] RAND_CODE_REQUEST = new byte[2];    //随机数密钥请求码
    public static byte[] CONTROL_REQUEST_2 = new byte[2];    //控制序列
    public static byte[] CONTROL_REQUEST_3 = new byte[2];

    public static byte[] STATUS_REQUEST_1 = new byte[2];   //状态查询
    public static byte[] STATUS_REQUEST_2 = new byte[2];
    public static byte[] STATUS_REQUEST_3 = new byte[2];

    //**********************************
    // 初始化设置参数
    //**********************************
    static {
        RAND_CODE_REQUEST[0] = (byte) 0x10; //********随机数密钥请求码********
        RAND_CODE_REQUEST[1] = (byte) 0x01;

        CONTROL_REQUEST_2[0] = (byte) 0x10; //********控制序列：通道2********
        CONTROL_REQUEST_2[1] = (byte) 0x02;

        CONTROL_REQUEST_3[0] = (byte) 0x10; //********控制序列：通道3********
        CONTROL_REQUEST_3[1] = (byte) 0x03;

        STATUS_REQUEST_1[0] = (byte) 0x10; //********状态查询********
        STATUS_REQUEST_1[1] = (byte) 0x01;

        STATUS_REQUEST_2[0] = (byte) 0x10;
        STATUS_REQUEST_2[1] = (byte) 0x02;

        STATUS_REQUEST_3[0] = (byte) 0x10;
        STATUS_REQUEST_3[1] = (byte) 0x03;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //                                     业务使用功能                                       //

    /**
     * 构建获取4字节随机数的请求
     * @param deviceId 请求中携带的标识
     * @return 发送给蓝牙的数据
     */
    public static byte[] buildRandCodeRequest(int deviceId) {
        // Layout of the 11 bytes: 0 start, 1–2 request code, 3–4 0x00 0x04, 5–8 identifier bytes,
        // 9 checksum, 10 end.
        byte[] sourceByte = new byte[11];
        sourceByte[0] = START_BYTE;
        sourceByte[1] = RAND_CODE_REQUEST[0];
        sourceByte[2] = RAND_CODE_REQUEST[1];
        sourceByte[3] = 0x00;
        sourceByte[4] = 0x04;
        // Copying starts at index 5, and the layout leaves room for at most four bytes (5–8)
        // before the checksum slot at 9.
        byte[] deviceIdBytes = ByteUtils.intToBytes(deviceId);
        for(int i = 0; i < deviceIdBytes.length; i++) {
            sourceByte[i + 5] = deviceIdBytes[i];
        }

        // The range 9 covers indices 1–8. With an 11-byte array, neither of the helper's null
        // conditions can occur here.
        Byte aByte = calculateChecksum(sourceByte, 9);
        if(aByte == null) {
            sourceByte = null;
        } else {
            sourceByte[9] = aByte;
            sourceByte[10] = END_BYTE;
        }

        return sourceByte;
    }

    /** 校验并解析蓝牙返回的随机数
     * @param response  蓝牙返回的数据
     * @return  解析结果
     */
    public static byte[] parseRandCode(byte[] response) {
        byte[] result = null;
        // Only a minimum length is enforced; a longer reply is accepted and any bytes past index
        // 10 are ignored.
        if(response == null || response.length < 11) {
            Log.i(TAG, "parseRandCode() param response is null or response.length is not 11.");
            if(response != null) { Log.i(TAG, "response = " + ByteUtils.bytesToHex(response)); }
        } else {
            /* 获取蓝牙数据和校验和 */

            byte currentByte = response[9];
            // The received checksum at index 9 must equal the XOR of bytes 1–8; both sides are
            // compared as bytes, so signed values match consistently.
            Byte aByte = calculateChecksum(response, 9);
            if(aByte == null) {
                Log.e(TAG, "parseRandCode() checkSum is null.");
            } else if(currentByte != aByte) {
                Log.e(TAG, "parseRandCode() checkSum is not right. checkSum = " + currentByte + ", aByte = " + aByte);
            } else {
                // The code is bytes 5–8 in order, which is the four-byte form buildControlCommand
                // requires.
                byte[] codeBytes = new byte[4];
                for (int i = 0; i < codeBytes.length; i++) {
                    codeBytes[i] = response[i + 5];
                }
                result = codeBytes;

                LogUtil.logInfo(TAG, "parseRandCode() randomCode = [" + ByteUtils.bytesToHex(codeBytes) + "]");
            }
        }

        return result;
    }

    /**
     *  获取控制密码，用于向蓝牙发送
     * @param random    随机数
     * @param controll  操作类型
     * @return  发送给蓝牙的数据
     */
    public static byte[] buildControlCommand(byte[] random, byte controll) {
        byte[] result = null;
        // Random must be exactly four bytes, as returned by parseRandCode.
        if(random == null || random.length != 4) {
            Log.i(TAG, "getQuestControllCode() fail, param random is null or its length is not 4");
        } else {
            // Operations 1–3 line up with the OPEN_RESULTS entries; any other value logs and
            // returns null without building a frame.
            if(controll == 0x01 || controll == 0x02 || controll == 0x03) {
                // Layout of the 12 bytes: 0 start, 1–2 the CONTROL_REQUEST_3 code, 3–4 0x00 0x05,
                // 5–8 random code, 9 operation, 10 checksum, 11 end. The payload after index 4 is
                // five bytes here.
                byte[] sourceBuffer = new byte[12];
                sourceBuffer[0] = START_BYTE;
                sourceBuffer[1] = CONTROL_REQUEST_3[0];
                sourceBuffer[2] = CONTROL_REQUEST_3[1];
                sourceBuffer[3] = 0x00;
                sourceBuffer[4] = 0x05;
                for(int i = 0; i < 4; i++) {
                    sourceBuffer[i + 5] = random[i];
                }
                sourceBuffer[9] = controll;

                // Example: the header bytes 0x10, 0x03, 0x00, 0x05 XOR to 0x16, and that is then
                // XORed with the four random bytes and the operation. Range 10 leaves index 10
                // free for the result.
                Byte checkSum = calculateChecksum(sourceBuffer, 10);
                if(checkSum == null) {
                    Log.i(TAG, "getQuestControllCode(), checkSum build fail.");
                } else {
                    sourceBuffer[10] = checkSum;
                    sourceBuffer[11] = END_BYTE;
                    result = sourceBuffer;
                }
            } else {
                Log.i(TAG, "getQuestControllCode() fail, param controll is not right");
                Log.i(TAG, "controll = " + controll);
            }
        }

        return result;
    }

    /** 解析获取蓝牙操作的执行结果
     * @param response  蓝牙返回的数据
     * @return  处理结果
     */
    public static ControlResult parseControlResponse(byte[] response) {
        // Starts as a failure; only the zero-error-code branch sets success, and every path sets a
        // message.
        ControlResult result = new ControlResult();
        result.setSuccess(false);
        if (response == null || response.length < 11) {
            Log.i(TAG, "parseControllCode() but param is null or its length is not 11");
            result.setMessage("数据被蒙面大汉拐走了,请重试!");
        } else {
            // As in parseRandCode, the reply's checksum sits at index 9 and covers bytes 1–8, even
            // though the sent command carried its checksum at index 10.
            byte outCheckSum = response[9];
            Byte currentCheck = calculateChecksum(response, 9);
            if (currentCheck == null || outCheckSum != currentCheck) {
                Log.e(TAG, "buildCheckSum() is fail, or checkSum is not right.");
                Log.i(TAG, "currentCheckSum = " + outCheckSum + "caculateCheckSum = " + currentCheck);
                result.setMessage("数据靓妹被换成了猥琐大叔,请重试!");
            } else {
                // The status bytes are 5–8: operation, error code, then two bytes of reason flags.
                byte[] statusBuffer = new byte[4];
                for (int i = 0; i < 4; i++) {
                    statusBuffer[i] = response[i + 5];
                }

                StringBuilder message = new StringBuilder("");
                int controller = -1;
                // Maps operation bytes 1–3 to controller. An unknown byte leaves controller at -1
                // and adds a note to the message, but on its own it does not fail the result.
                switch (statusBuffer[0]) {
                    case 0x01:
                        controller = 1;
                        break;
                    case 0x02:
                        controller = 2;
                        break;
                    case 0x03:
                        controller = 3;
                        break;
                    default:
                        message.append("没有定义的操作.");
                }
                byte errorCode = statusBuffer[1];
                if (errorCode != 0x00) {
                    // The reason bytes go into the low two positions of a zero-padded four-byte
                    // buffer, so the int comes only from those two bytes.
                    byte[] errorBuffers = new byte[4];
                    errorBuffers[0] = 0x00;
                    errorBuffers[1] = 0x00;
                    errorBuffers[2] = statusBuffer[2];
                    errorBuffers[3] = statusBuffer[3];
                    int reasons = ByteUtils.bytesToInt(errorBuffers);
                    // A HashSet drops duplicates but does not keep bit order, so the joined
                    // reasons can appear in any order.
                    HashSet<String> containers = new HashSet<>();
                    // i walks the bits 1, 2, 4 … 2048 while j counts 0–11, and each set bit j
                    // selects WARNING_MESSAGES[j]. For example, a mask of 3 selects entries 0 and
                    // 1. A set bit at j = 11 has no entry and ends the loop.
                    for (int i = 1, j = 0; i < 4096; i = i << 1, j++) {
                        if ((i & reasons) != 0) {
                            if (j < WARNING_MESSAGES.length) {
                                containers.add(WARNING_MESSAGES[j]);
                            } else {
                                break;
                            }
                        }
                    }

                    // A nonzero error code with no recognised bit still fails, with a generic
                    // message and an error log.
                    if (containers.size() == 0) {
                        LogUtil.logError(TAG, "操作失败,但是没有失败原因 : status:" + ByteUtils.bytesToHex(errorBuffers));
                        message.append("外星生物出没,数据不见了");
                    } else {
                        for (String reason : containers) {
                            message.append(reason).append(",");
                        }
                        // Removes the trailing comma left by the loop; the set is non-empty here,
                        // so there is always a character to delete.
                        message = message.deleteCharAt(message.length() - 1);
                    }
                } else {
                    result.setSuccess(true);
                    // If the operation was unknown, only the undefined-operation note remains.
                    // Otherwise controller 1–3 picks OPEN_RESULTS[0–2]; for example, 0x02 gives
                    // 锁门成功.
                    if (controller > -1) {
                        message.append(OPEN_RESULTS[controller - 1]);
                    }
                }

                result.setMessage(message.toString());
                LogUtil.logInfo(TAG, "parseControllCode() " + "result : " + result.toString());
            }
        }
        return result;
    }

    /**
     * 计算校验和
     * @param buffer    字节数组
     * @param length    计算范围
     * @return  计算结果
     */
    private static Byte calculateChecksum(byte[] buffer, int length) {
        Byte result = null;
        // length is an exclusive end: bytes 1 through length-1 are XORed and the start byte is
        // skipped. The buffer must be longer than length so that index length exists for the
        // checksum.
        if(buffer == null || buffer.length < 3) {
            Log.i(TAG, "buildCheckSum() buffer is null or it's length small than 3");
        } else if(buffer.length <= length) {
            Log.i(TAG, "buildCheckSum() buffer.length small than param length");
        } else {
            // Bytes widen to int with sign extension, but the final cast keeps only the low eight
            // bits, which equal a plain byte XOR.
            int checkNumber = buffer[1];
            for(int i = 2; i < length; i++) {
                checkNumber ^= buffer[i];
            }

            LogUtil.logInfo(TAG, "buildCheckSum() checkNum = " + checkNumber);
            result = (byte) checkNumber;
        }

        return result;
    }

}
