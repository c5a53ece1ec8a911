/*
 * Reads an input stream fully into a byte array and closes streams while ignoring close errors.
 * `readBytes` always closes the stream it is given, so callers hand over ownership.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Copies in 1024-byte chunks until `read` returns -1. It returns null for null input or when a
     * read fails partway, and never returns a partial array.
     */
    public static byte[] readBytes(InputStream is) {
        byte[] bytes = null;
        if (is != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                bytes = baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The caller's stream is closed here even when reading succeeded.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * Null is ignored, and an IOException from `close` is only printed, so callers never see close
     * errors.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null)
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

}
