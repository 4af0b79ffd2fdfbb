package com.zalredor.secretshoot;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test set-up on the replacement server, over plain HTTP (not through the app): accounts made and
 * logged in as the app's register and login calls do. Call TestBackend.start() first.
 */
public final class ServerUsers {
    private static final AtomicInteger SEQ = new AtomicInteger();

    private ServerUsers() {
    }

    public static String newEmail(String name) {
        return name + SEQ.incrementAndGet() + "." + System.nanoTime() + "@test.example";
    }

    /** POSTs a form to the server; answers its envelope {code, message, data}. */
    public static JsonObject call(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("secretshoot.api") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers the email with a mailed code; answers the email. */
    public static String register(String email, String password) {
        String codeToken = call("api/code/register", "account", email).get("data").getAsString();
        call("api/user/register", "account", email, "password", password, "codeToken", codeToken,
                "code", TestBackend.lastCode(email)[0]);
        return email;
    }

    /** Answers the login token, or null when the server refuses. */
    public static String login(String email, String password) {
        JsonObject answer = call("api/user/login", "account", email, "password", password);
        return answer.get("code").getAsInt() == 1 ? answer.get("data").getAsString() : null;
    }

    /** Logs the app in as this user: token and user info stored, as the login screen does. */
    public static UserInfoBean logInApp(String email, String password) {
        String token = login(email, password);
        UserInfoBean user = new Gson().fromJson(call("api/user/info", "token", token).get("data"), UserInfoBean.class);
        PreferenceManager.getInstance().setUserInfo(user);
        PreferenceManager.getInstance().setLoginToken(token);
        return user;
    }
}
