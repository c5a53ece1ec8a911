/*
 * Checked exception with no message or cause, so callers must catch or declare it.
 */
package cn.zaldarix.app.network;

/**
 * 请求无法发出 (例如没有会话 cookie)
 */
public class ResponseException extends Exception {

    public ResponseException() {
        super();
    }
}
