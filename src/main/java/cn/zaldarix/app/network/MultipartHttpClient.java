/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection and returns the raw response
 * bytes. Callers add text, single-file and file-array parameters, then call execute, which opens a
 * new connection and requires the session cookie saved by JsonObjectPostRequest. It then writes
 * all file parts, then text parts, then array parts, closes with the end boundary and reads the
 * body. Values and file names are URL-encoded, and each file is read whole into memory before it
 * is written.
 */
package cn.zaldarix.app.network;

import app.util.LogUtil;
import app.util.StreamUtils;
import app.util.StringUtils;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MultipartHttpClient {

    private static final Object TAG = "HttpPost";
    /**
     * Delimiter written before each part and, with a trailing --, after the last one; the
     * Content-Type header announces it too.
     */
    String boundary = "*****";
    URL url;
    /**
     * Connection and stream are replaced on each execute call.
     */
    HttpURLConnection connection;
    DataOutputStream outputStream;
    /**
     * Keyed by parameter name, so adding the same name again replaces the earlier value; parts go
     * out in HashMap order, not in the order they were added.
     */
    Map<String, String> textParams = new HashMap<String, String>();
    Map<String, File> fileParams = new HashMap<String, File>();
    Map<String, File[]> fileArrayParams = new HashMap<String, File[]>();

    /**
     * url为上传地址
     */
    public MultipartHttpClient(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    /**
     * 添加字符传参数，
     */
    public void addTextParam(String name, String value) {
        textParams.put(name, value);
    }

    /**
     * 添加文件参数，键为文件在服务器上对应的参数名
     */
    public void addFileParam(String name, File f) {
        fileParams.put(name, f);
    }

    /**
     * 添加文件参数，键为文件在服务器上对应的参数名
     * 一个键对应多个文件，形参必须为数组
     */
    public void addFilesParam(String name, File[] files) {
        fileArrayParams.put(name, files);
    }

    /**
     * Call only after all add calls; parameters stay in the maps, so calling again resends them
     * over a fresh connection.
     */
    public byte[] execute() throws ResponseException, IOException {
        // 配置连接参数
        configureConnection();
        try {
            // A missing session cookie has already thrown ResponseException inside
            // configureConnection, before connect is reached.
            connection.connect();
        } catch (SocketTimeoutException e) {
            // A connect timeout is passed on to callers as the original IOException.
            throw e;
        }
        // 初始化一个DataOutputStream对象，通过它向服务器发送数据
        outputStream = new DataOutputStream(connection.getOutputStream());

        // 写入文件数据
        writeFileParts();
        // 写入字符串参数
        writeTextParts();
        // 写入文件数组数据
        writeFileArrayParts();
        // 结束本次的HTTP请求
        writeEnd();

        // 将输出流强制输出并且关闭输出流
        outputStream.flush();
        outputStream.close();
        // 获取响应码
        int responseCode = connection.getResponseCode();
        LogUtil.logInfo(TAG, "返回的状态吗：" + responseCode);
        // Status 400 and above read the error stream, so error bodies come back as bytes the same
        // way successful ones do.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return StreamUtils.readBytes(in);
    }

    private void configureConnection() throws ResponseException, IOException {
        connection = (HttpURLConnection) this.url.openConnection();
        // 设置是否从HttpURLConnection读入，默认为true
        connection.setDoInput(true);
        // 需要写入请求体 (the JVM's HttpURLConnection refuses getOutputStream otherwise)
        connection.setDoOutput(true);
        // 不使用缓存
        connection.setUseCaches(false);
        // 30 000 ms to establish the connection.
        connection.setConnectTimeout(30 * 1000);
        // 设置请求类型
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        // This boundary must match the one the write methods use, since the server splits the body
        // on it.
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("versionCode", "55");

        // 没有保存的session时不能上传
        if (StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            throw new ResponseException();
        }

        connection.setRequestProperty("Cookie", JsonObjectPostRequest.sessionCookie);

        LogUtil.logInfo(TAG, "上传文件，拼接cookie信息");
        LogUtil.logInfo(TAG, "url;" + url.toString());
        LogUtil.logInfo(TAG, "POST");
        LogUtil.logInfo(TAG, "Content-Type;multipart/form-data; boundary=" + boundary);
        LogUtil.logInfo(TAG, "Cookie;");
    }


    private void writeTextParts() throws IOException {
        for (String key : textParams.keySet()) {
            String value = textParams.get(key);
            // Each text part is a boundary line, Content-Disposition with the name, a blank line,
            // then the value. Example: the value "a b" is sent as "a+b".
            outputStream.writeBytes("--" + boundary + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            outputStream.writeBytes("\r\n");
            // URLEncoder output is ASCII, so writeBytes, which keeps one byte per char, sends it
            // unchanged.
            outputStream.writeBytes(encodeValue(value) + "\r\n");

            LogUtil.logInfo(TAG, "--" + boundary + "\r\n");
            LogUtil.logInfo(TAG, "Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            LogUtil.logInfo(TAG, "\r\n");
            LogUtil.logInfo(TAG, encodeValue(value) + "\r\n");
        }
    }

    private void writeFileParts() throws IOException {
        for (String key : fileParams.keySet()) {
            File file = fileParams.get(key);
            outputStream.writeBytes("--" + boundary + "\r\n");
            // File parts add a filename and a Content-Type found by image decoding, then the raw
            // bytes from readFileBytes.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + encodeValue(file.getName()) + "\"\r\n");
            outputStream.writeBytes("Content-Type: " + getMimeType(file) + "\r\n");
            outputStream.writeBytes("\r\n");
            outputStream.write(readFileBytes(file));
            outputStream.writeBytes("\r\n");
            LogUtil.logInfo(TAG, "--" + boundary + "\r\n");
            LogUtil.logInfo(TAG, "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + encodeValue(file.getName()) + "\"\r\n");
            LogUtil.logInfo(TAG, "Content-Type: " + getMimeType(file) + "\r\n");
            LogUtil.logInfo(TAG, "\r\n");
            LogUtil.logInfo(TAG, "文件字节" + file.length());
            LogUtil.logInfo(TAG, "\r\n");
        }
    }

    private void writeFileArrayParts() throws IOException {
        for (String key : fileArrayParams.keySet()) {
            File[] files = fileArrayParams.get(key);
            // Each file in the array becomes its own part under the same name; an empty array
            // writes nothing for that key.
            for (int i = 0; i < files.length; i++) {
                outputStream.writeBytes("--" + boundary + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + encodeValue(files[i].getName()) + "\"\r\n");
                outputStream.writeBytes("Content-Type: " + getMimeType(files[i]) + "\r\n");
                outputStream.writeBytes("\r\n");
                outputStream.write(readFileBytes(files[i]));
                outputStream.writeBytes("\r\n");
                LogUtil.logInfo(TAG, "--" + boundary + "\r\n");
                LogUtil.logInfo(TAG, "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + encodeValue(files[i].getName()) + "\"\r\n");
                LogUtil.logInfo(TAG, "Content-Type: " + getMimeType(files[i]) + "\r\n");
                LogUtil.logInfo(TAG, "\r\n");
                LogUtil.logInfo(TAG, "文件字节" + files[i].length());
                LogUtil.logInfo(TAG, "\r\n");
            }
        }
    }

    /**
     * Decodes only the image bounds to learn the MIME type. Returns null when the file cannot be
     * opened, and outMimeType is null when BitmapFactory cannot recognise the image.
     */
    private String getMimeType(File file) {
        new BitmapFactory.Options().inJustDecodeBounds = true;
        FileInputStream fis = null;
        BitmapFactory.Options options = null;
        try {
            fis = new FileInputStream(file.getAbsolutePath());
            // 只解码图片边界以读取MIME类型
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.closeQuietly(fis);
        }

        // If the file cannot be opened, null was already returned, so options is set here.
        LogUtil.logInfo(TAG, "图片文件的图片类型： " + options.outMimeType);

        return options.outMimeType;
    }

    /**
     * The whole file is read into memory. If the file cannot be opened or read, the IOException is
     * passed on to the caller.
     */
    private byte[] readFileBytes(File file) throws IOException {
        FileInputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes reads of
            // 1024, 1024 and 452.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed even when reading fails, and the caught exception is still
            // rethrown.
            if (is != null) {
                is.close();
            }
            if (baos != null) {
                baos.close();
            }
        }
        return baos.toByteArray();
    }

    private void writeEnd() throws IOException {
        // The closing delimiter is the boundary with -- on both sides, which tells the server that
        // no part follows.
        outputStream.writeBytes("--" + boundary + "--" + "\r\n");
        outputStream.writeBytes("\r\n");
    }


    private String encodeValue(String value) throws UnsupportedEncodingException {
        // Form-style encoding: spaces become +, and reserved or non-ASCII characters become %XX
        // escapes of their UTF-8 bytes.
        return URLEncoder.encode(value, "UTF-8");
    }
}
