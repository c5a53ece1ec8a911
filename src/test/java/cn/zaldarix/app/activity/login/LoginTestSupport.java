package cn.zaldarix.app.activity.login;

import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static cn.zaldarix.app.TestEnv.*;

/** Steps the login tests share: users and phones of their own, the server seen from another device. */
final class LoginTestSupport {

    private LoginTestSupport() {
    }

    /** Clicks the view showing the given text in the dialog shown last. */
    static void clickTextInDialog(String text) {
        View view = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every value the app keeps in its preferences. */
    static Map<String, ?> storedPrefs() {
        return org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", android.content.Context.MODE_PRIVATE).getAll();
    }

    static Map<String, Object> user(String phone) {
        return store().find("users", "phone", phone);
    }

    /** Adds a registered user with an unused phone number to the stub server; returns the phone. */
    static String newUser(String password, String... devices) {
        String phone = unusedPhone();
        add("users", "id", store().nextId(), "phone", phone, "password", password, "status", "1", "otherPicType", "0",
                "devices", new ArrayList<>(Arrays.asList((Object[]) devices)));
        return phone;
    }

    /** An unused phone number (no user has it). */
    static String unusedPhone() {
        return String.format("137%08d", Long.parseLong(store().nextId()) % 100000000);
    }

    /** A form POST to the stub server from outside the app (another device); returns the answer. */
    static String post(String path, String... keyValues) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
