/*
 * Measures the byte size of a file or a whole directory tree and renders it in B, KB, MB or GB
 * using steps of 1024. getFileSize walks the tree through sizeOf and divides by the chosen unit.
 * formatSize picks the largest unit the value reaches.
 */
package cn.zaldarix.app.tools;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件/目录大小
 */
public final class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    private FileSizeUtil() {
    }

    /**
     * 文件或目录 (含子目录) 的大小, unitType: 1 B, 2 KB, 3 MB, 4 GB
     */
    public static double getFileSize(String path, int unitType) {
        // A missing path gives 0, and an unknown unitType falls through to plain bytes.
        long size = sizeOf(new File(path));
        switch (unitType) {
            case SIZETYPE_KB:
                return size / 1024d;
            case SIZETYPE_MB:
                return size / 1048576d;
            case SIZETYPE_GB:
                return size / 1073741824d;
            default:
                return size;
        }
    }

    /**
     * 以合适的单位显示大小, 如 "1.50MB"
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            // For example, 1536 bytes gives 1.50KB, while 1023 stays 1023B with no decimals.
            return df.format(size / 1024d) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576d) + "MB";
        }
        return df.format(size / 1073741824d) + "GB";
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a directory it cannot read, and that directory then counts as
        // 0.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
