/*
 * Writes timestamped log lines to a file on external storage through log4j, and prunes old files
 * from that folder. log prefixes each message with a time and a level, Base64-encodes it and ends
 * it with "$". The static logger is configured on the first message and reused after that.
 * cleanOldLogs runs on a background thread and can clear the static enabled flag, after which log
 * drops messages. The 16-character timestamp at the start of each file name is what the pruning
 * code parses to find each file's age.
 */
package app.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FileLogger {

    private static FileLogger instance = null;
    /**
     * Built once by getLogger and shared by every instance, so the file name picked on the first
     * message is used for the rest of the process.
     */
    private static Logger logger;
    private static final String logDir = "feezu" + File.separator+ "log";;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000; isExpired divides by this with integer division, so
     * partial days are dropped.
     */
    private static long dayMillis = 86400000L;// 一天的毫秒数，用于计算日志文件日期和当前时间相隔的天数
    /**
     * Cleared by cleanOldLogs when storage is unmounted or short of space; nothing in this class
     * sets it back to true.
     */
    private static boolean enabled = true;

    private FileLogger() {
    }

    public static FileLogger getInstance() {
        if (instance == null) {
            instance = new FileLogger();
        }
        return instance;
    }

    /**
     * level is one of the LogUtil chars and only picks the log4j method; any other value,
     * LogUtil.VERBOSE included, falls to info.
     */
    public void log(char level, String tag, String msg) {
        if (enabled) {
            Logger logger = getLogger();
            if (logger != null) {
                long t = System.currentTimeMillis();
                Date d = new Date(t);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String log = sdf.format(d) + "[" + level + "] " + tag + ": " + msg;

                //将日志信息用Base64编码，并以"$"结尾
                try {
                    byte[] encodeBuffer = log.getBytes("utf-8");
                    // Base64.DEFAULT wraps at 76 characters and adds a trailing newline, so one
                    // record can span several lines; the file pattern "%m" adds no separator, so
                    // the "$" is what ends each record.
                    log = Base64.encodeToString(encodeBuffer, Base64.DEFAULT);
                    log += "$";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                switch (level) {
                    case LogUtil.DEBUG:
                        logger.debug(log);
                        break;
                    case LogUtil.ERROR:
                        logger.error(log);
                        break;
                    case LogUtil.INFO:
                        logger.info(log);
                        break;
                    case LogUtil.WARNING:
                        logger.warn(log);
                        break;
                    default:
                        logger.info(log);
                        break;
                }
            }
        }
    }

    /**
     * configureAppender must run before the logger is fetched so the file appender is already
     * attached when the first message arrives.
     */
    private Logger getLogger() {
        if (logger == null) {
            String logfile = getLogFilePath();
            File f = new File(logfile);
            if (!f.exists()) {
                // mkdirs returns true only when it created the folder, so createNewFile runs only
                // on that first creation; otherwise log4j's file appender creates the file when it
                // opens it.
                if (f.getParentFile().mkdirs()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            configureAppender(f);
            logger = Logger.getLogger("");
        }
        return logger;
    }

    /**
     * Runs on its own thread so the caller never waits on file I/O. Files past 30 days are deleted
     * outright. If the remaining non-empty files total at least 50,000,000 bytes, the oldest ones
     * are then deleted. Empty files are neither deleted nor counted.
     */
    public void cleanOldLogs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //首先判断这是否有外部扩展卡
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FileLogger.enabled = false;
                    LogUtil.logError("Log4jUtil", "没有外部扩展卡,无法保存日志信息");
                }

                //判断这是有足够的空间来保存日志文件
                if (!hasEnoughSpace()) {
                    FileLogger.enabled = false;
                    LogUtil.logError("Log4jUtil", "外部扩展卡的容量小于10M,无法保存日志信息");
                }

                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + logDir);
                // listFiles returns null for a missing or unreadable folder, and the check below
                // treats that like an empty folder.
                File[] listFiles = folder.listFiles();

                //1.首先把超过30天的文件或总共超过50M的文件都先删除
                LinkedList<File> list = new LinkedList<File>();
                long totalSpace = 0;
                if (listFiles != null && listFiles.length > 0) {
                    for (File file : listFiles) {
                        if (file.exists() && file.isFile()) {
                            long length = file.length();
                            if (length > 0) {
                                if (isExpired(file, 30)) {
                                    //超过30天就直接删除
                                    if (file.exists()) {
                                        LogUtil.logInfo("Log4jUtil", "删除超过30天的文件:" + file.getName());
                                        boolean delete = file.delete();
                                        LogUtil.logInfo("Log4jUtil", "删除是否成功：" + delete);
                                    }

                                } else {
                                    // Only kept files add to totalSpace; insertion order does not
                                    // matter because the list is sorted right after the loop.
                                    list.addFirst(file);
                                    totalSpace += length;
                                }
                            }
                        }
                    }
                }

                // Ascending timestamp order puts the oldest file first, which removeFirst below
                // relies on.
                Collections.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return compareFiles(lhs, rhs);
                    }

                    public int compareFiles(File f1, File f2) {
                        int result = 0;
                        String name1 = f1.getName();
                        String name2 = f2.getName();
                        // Takes the "yyyy-MM-dd_HH_mm" prefix written by createLogFileName; if
                        // either name fails to parse, the pair compares as equal.
                        String dateStr1 = name1.substring(0, 16);
                        String dateStr2 = name2.substring(0, 16);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
                        try {
                            Date date1 = sdf.parse(dateStr1);
                            Date date2 = sdf.parse(dateStr2);
                            result = date1.compareTo(date2);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
                //如果超过50M,则从时间最早的日志文件开始删除，直到删除的文件超过5M
                if (totalSpace >= 50 * 1000 * 1000) {
                    long needToDeleteSpace = 0;
                    // Deletes the oldest files until more than 5,000,000 bytes are freed; if the
                    // list empties first, the loop stops there.
                    while (needToDeleteSpace <= 5 * 1000 * 1000 && list.size() > 0) {
                        if (list.size() > 0) {
                            File f = list.removeFirst();
                            if (f.exists()) {
                                long delFileLength = f.length();
                                needToDeleteSpace += delFileLength;
                                LogUtil.logInfo("Log4jUtil", "超过1M,需要删除的文件:" + f.getName());
                                if (f.delete()) {
                                    LogUtil.logInfo("Log4jUtil", "文件" + f + "删除成功.");
                                } else {
                                    LogUtil.logError("Log4jUtil", "文件" + f + "删除失败.");
                                }
                            }
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Parses "yyyy-MM-dd" from the first 10 characters of the name and counts whole days to now.
     * Example with days = 30: a gap of 30 days 23 hours gives 30, which is not greater than 30, so
     * the file is kept. A 31-day gap counts as expired. A name that fails to parse counts as not
     * expired.
     */
    public boolean isExpired(File file, int days) {
        String name = file.getName();
        String dateStr = name.substring(0, 10);
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isExpired = false;

        if (date != null) {
            long curDate = new Date().getTime();
            long logFileDate = date.getTime();
            long diff = (curDate - logFileDate) / dayMillis;

            if (diff > days) {
                isExpired = true;
            }
        }
        return isExpired;
    }

    /**
     * Free bytes are compared with 10 × 1024 × 1024 = 10,485,760. The multiply is done in long, so
     * a large card does not overflow.
     */
    public boolean hasEnoughSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availbleSpace = availableBlocks * blockSize;
        if (availbleSpace >= 10 * 1024 * 1024) {
            return true;
        }

        return false;
    }

    /**
     * Uses only a file appender. "%m" writes the bare message, every write is flushed at once, and
     * the size limit is 1,048,576 bytes.
     */
    private void configureAppender(File f) {

        de.mindpipe.android.logging.log4j.LogConfigurator la = new de.mindpipe.android.logging.log4j.LogConfigurator();
        la.setFileName(f.getAbsolutePath());
        la.setRootLevel(Level.DEBUG);
        la.setLevel("feezu", Level.INFO);
        la.setFilePattern("%m");
        la.setMaxFileSize(1024 * 1024);
        la.setImmediateFlush(true);
        la.setUseFileAppender(true);
        la.setUseLogCatAppender(false);
        la.configure();
    }

    private String getLogFilePath() {
        return Environment.getExternalStorageDirectory() + File.separator + logDir + File.separator + createLogFileName();
    }

    /**
     * After the minute-precision timestamp come the device model, OS release and SDK level, joined
     * by "_" and ending in ".log". Each process start therefore gets its own file unless two
     * starts fall in the same minute.
     */
    private String createLogFileName() {

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm");

        GregorianCalendar date = new GregorianCalendar();

        StringBuffer logFileName = new StringBuffer();

        logFileName.append(df.format(date.getTime())).append("_");
        logFileName.append(Build.MODEL).append("_");
        logFileName.append("adrod_").append(Build.VERSION.RELEASE).append("_");
        logFileName.append("sdk_").append(Build.VERSION.SDK_INT);
        return logFileName.toString() + ".log";
    }

}
