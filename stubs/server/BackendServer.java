/*
 * Stand-in for the app's own backend, which can't be had: a small in-memory server on the JDK's
 * HTTP server that answers every call of com.zalredor.secretshoot.http.ApiClient (README).
 * Verification codes are printed on this console instead of being mailed or texted. The trial and
 * purchase verification are licence checks: this server grants no trial and verifies no purchase.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    public static final int DEFAULT_PORT = 8480;
    /** Answer codes: 1 is success; refusals carry a message. */
    public static final int CODE_REFUSED = 2;
    public static final int CODE_LOGIN_EXPIRED = 3;
    public static final int CODE_NOT_LICENSED = 4;
    /** Commission record states; page queries with status 0 list all. */
    public static final int COMMISSION_FROZEN = 1;
    public static final int COMMISSION_SETTLED = 2;
    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static final long FREEZE_TIME = 7 * 24 * 3600 * 1000L;

    /** Plain configuration entries, served as they are; editable before or while serving. */
    public final Map<String, Object> appConfiguration = new LinkedHashMap<>();
    public final Map<String, Object> upgradeConfig = new LinkedHashMap<>();
    /** Products sold on Google Play: productName, productType ("subs" or "inapp"). */
    public final List<Map<String, String>> products = new ArrayList<>();
    public double commissionRate = 0.3;
    public double commissionRate2 = 0.1;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // by email or phone, lower case
    private final Map<String, Account> sessions = new HashMap<>();       // login token -> account
    private final Map<String, Code> codes = new HashMap<>();             // code token -> code
    private final List<Commission> commissions = new ArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public BackendServer() {
        appConfiguration.put("weixinCustomer", "");
        appConfiguration.put("appDetailUrl", "");
        appConfiguration.put("helpUrl", "");
        appConfiguration.put("managerAppUrl", "");
        appConfiguration.put("isoff", false);
        appConfiguration.put("chineseUserHint", "");
        appConfiguration.put("payType", "2");
        appConfiguration.put("privacy_policy_url", "");
        appConfiguration.put("user_protocol_url", "");
        upgradeConfig.put("newVersionCode", 1);
        upgradeConfig.put("newVersionName", "1.0");
        upgradeConfig.put("newVersionFeature", "");
        upgradeConfig.put("isForceUpgrade", false);
        upgradeConfig.put("forceUpgradeVerCode", 0);
        upgradeConfig.put("forceUpgradeVerName", "");
        upgradeConfig.put("downloadUrl", "");
        // -Dsecretshoot.products=id:subs,id2:inapp
        for (String item : System.getProperty("secretshoot.products", "").split(",")) {
            String[] parts = item.split(":");
            if (parts.length == 2) {
                Map<String, String> product = new LinkedHashMap<>();
                product.put("productName", parts[0].trim());
                product.put("productType", parts[1].trim());
                products.add(product);
            }
        }

        routes.put("/api/code/account", p -> sendCode(existing(required(p, "account")).name));
        routes.put("/api/code/register", p -> {
            String name = required(p, "account").toLowerCase(Locale.ROOT);
            if (accounts.containsKey(name)) {
                throw new Refused(CODE_REFUSED, "This account is already registered");
            }
            return sendCode(name);
        });
        routes.put("/api/user/register", this::register);
        routes.put("/api/user/login", p -> {
            Account account = existing(required(p, "account"));
            checkPassword(account, required(p, "password"));
            return startSession(account);
        });
        routes.put("/api/user/loginByCode", p -> {
            Account account = existing(required(p, "account"));
            checkCode(p, account.name);
            return startSession(account);
        });
        routes.put("/api/user/loginByIdToken", p -> {
            // The ID token is taken as the user's third-party id; its signature is not checked.
            String idToken = required(p, "idToken");
            Account account = accounts.get("id:" + idToken);
            if (account == null) {
                account = newAccount("id:" + idToken, null, "");
                account.info.put("googleId", idToken);
            }
            return startSession(account);
        });
        routes.put("/api/user/resetPassword", p -> {
            Account account = existing(required(p, "account"));
            checkCode(p, account.name);
            setPassword(account, required(p, "password"));
            sessions.values().removeIf(a -> a == account);
            return true;
        });
        routes.put("/api/user/password", p -> {
            Account account = user(p);
            checkPassword(account, required(p, "oldPassword"));
            setPassword(account, required(p, "newPassword"));
            return true;
        });
        routes.put("/api/user/info", p -> user(p).info);
        routes.put("/api/user/modify", p -> {
            Account account = user(p);
            for (Map.Entry<String, String> field : p.entrySet()) {
                if (!field.getKey().equals("token") && !field.getKey().matches("usersName|userPic|telephone")) {
                    throw new Refused(CODE_REFUSED, "This field can't be changed: " + field.getKey());
                }
            }
            for (String key : new String[]{"usersName", "userPic", "telephone"}) {
                if (p.containsKey(key)) {
                    account.info.put(key, p.get(key));
                }
            }
            return true;
        });
        routes.put("/api/user/logout", p -> {
            user(p);
            sessions.remove(p.get("token"));
            return true;
        });
        routes.put("/api/user/delete", p -> {
            Account account = user(p);
            accounts.remove(account.name);
            sessions.values().removeIf(a -> a == account);
            commissions.removeIf(c -> c.owner == account);
            return true;
        });
        routes.put("/api/invite/code", p -> {
            Account account = user(p);
            String code = required(p, "inviteCode");
            Account inviter = null;
            for (Account a : accounts.values()) {
                if (code.equalsIgnoreCase(String.valueOf(a.info.get("inviteCode")))) {
                    inviter = a;
                }
            }
            if (inviter == null) {
                throw new Refused(CODE_REFUSED, "No user has this invite code");
            } else if (inviter == account) {
                throw new Refused(CODE_REFUSED, "You can't enter your own invite code");
            } else if (account.inviter != null) {
                throw new Refused(CODE_REFUSED, "An invite code was already entered");
            }
            account.inviter = inviter;
            return true;
        });
        routes.put("/api/invite/invitees", p -> {
            Account account = user(p);
            List<Object> invitees = new ArrayList<>();
            for (Account a : accounts.values()) {
                if (a.inviter == account) {
                    invitees.add(a.info);
                }
            }
            return page(invitees, p);
        });
        routes.put("/api/commission/records", p -> {
            Account account = user(p);
            int status = number(p, "status");
            List<Object> rows = new ArrayList<>();
            for (Commission c : commissions) {
                settle(c);
                if (c.owner == account && (status == 0 || status == (int) c.row.get("status"))) {
                    rows.add(c.row);
                }
            }
            return page(rows, p);
        });
        routes.put("/api/commission/info", p -> {
            Account account = user(p);
            double frozen = 0;
            double settled = 0;
            for (Commission c : commissions) {
                settle(c);
                if (c.owner == account) {
                    double amount = Double.parseDouble((String) c.row.get("commissionAmount"));
                    if ((int) c.row.get("status") == COMMISSION_FROZEN) {
                        frozen += amount;
                    } else {
                        settled += amount;
                    }
                }
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("balance", settled);
            info.put("commissionRate", commissionRate);
            info.put("commissionRate_2", commissionRate2);
            info.put("freeze", frozen);
            info.put("hasCommission", 0.0); // nothing is withdrawn: no call does it
            info.put("telephone", account.info.get("telephone"));
            info.put("totalAmount", frozen + settled);
            return info;
        });
        routes.put("/api/app/configuration", p -> appConfiguration);
        routes.put("/api/app/upgrade", p -> upgradeConfig);
        // A licence check: the device is answered, but never granted a trial.
        routes.put("/api/probation", p -> {
            Map<String, Object> probation = new LinkedHashMap<>();
            probation.put("isProbation", false);
            probation.put("userImei", p.get("imei"));
            return probation;
        });
        routes.put("/api/purchase/products", p -> products);
        routes.put("/api/purchase/verify", p -> {
            throw new Refused(CODE_NOT_LICENSED, "The purchase could not be verified");
        });
    }

    public static void main(String[] args) throws IOException {
        int port = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend stand-in serving http://localhost:" + port + "/ (Ctrl+C stops it)");
    }

    /**
     * Serves on this machine's loopback interface; port 0 picks a free port. Returns the port.
     */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /**
     * Adds a commission earned by an inviter on an invitee's payment; frozen ones settle after
     * seven days.
     */
    public synchronized void addCommission(String inviter, String invitee, double totalAmount, int level, int status) {
        Commission c = new Commission();
        c.owner = accounts.get(inviter.toLowerCase(Locale.ROOT));
        if (c.owner == null) {
            throw new IllegalArgumentException("No account " + inviter);
        }
        c.created = System.currentTimeMillis();
        c.row.put("commissionAmount", String.format(Locale.ROOT, "%.2f", totalAmount * (level == 2 ? commissionRate2 : commissionRate)));
        c.row.put("commissionLevel", level);
        c.row.put("creation_time", time(c.created));
        c.row.put("inviteesTelephone", invitee);
        c.row.put("outTradeNo", UUID.randomUUID().toString().replace("-", ""));
        c.row.put("status", status);
        c.row.put("subject", "VIP");
        c.row.put("telephone", c.owner.info.get("telephone"));
        c.row.put("totalAmount", String.format(Locale.ROOT, "%.2f", totalAmount));
        commissions.add(c);
        settle(c);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        int status = 200;
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            if (route == null) {
                throw new Refused(404, "No such call: " + path);
            }
            Object data;
            synchronized (this) {
                data = route.answer(params(exchange));
            }
            answer.put("code", 1);
            answer.put("message", "OK");
            answer.put("data", data);
        } catch (Refused e) {
            status = e.code >= 400 ? e.code : 200;
            answer.put("code", e.code);
            answer.put("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer.put("code", 500);
            answer.put("message", "Server error: " + e);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query and form parameters; a JSON body is not read (only the purchase check sends one). */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = "";
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private Object register(Map<String, String> p) throws Refused {
        String name = required(p, "account").toLowerCase(Locale.ROOT);
        if (accounts.containsKey(name)) {
            throw new Refused(CODE_REFUSED, "This account is already registered");
        }
        checkCode(p, name);
        String password = required(p, "password");
        checkNewPassword(password);
        Account account = newAccount(name, password, p.getOrDefault("imei", ""));
        String signature = p.get("signature");
        if (signature != null && !signature.isEmpty()) {
            account.info.put("usersName", signature);
        }
        return true;
    }

    private Account newAccount(String name, String password, String deviceToken) throws Refused {
        Account account = new Account();
        account.name = name;
        if (password != null) {
            setPassword(account, password);
        }
        boolean email = name.contains("@");
        account.info.put("autoRenewing", false);
        account.info.put("expiryTimeMillis", 0L);
        account.info.put("inviteCode", newInviteCode());
        account.info.put("isVip", 0);
        account.info.put("loginNum", 0);
        account.info.put("registerTime", time(System.currentTimeMillis()));
        account.info.put("telephone", email || name.startsWith("id:") ? "" : name);
        account.info.put("userImei", deviceToken);
        account.info.put("userMail", email ? name : "");
        account.info.put("userPic", "");
        account.info.put("usersClass", 0);
        account.info.put("usersName", email ? name.substring(0, name.indexOf('@')) : "User " + (accounts.size() + 1));
        account.info.put("uuid", UUID.randomUUID().toString());
        accounts.put(name, account);
        return account;
    }

    private String newInviteCode() {
        while (true) {
            String code = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase(Locale.ROOT);
            boolean used = false;
            for (Account a : accounts.values()) {
                used |= code.equals(a.info.get("inviteCode"));
            }
            if (!used) {
                return code;
            }
        }
    }

    private String sendCode(String to) {
        Code code = new Code();
        code.to = to;
        code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        code.expires = System.currentTimeMillis() + CODE_LIFETIME;
        String token = newToken();
        codes.put(token, code);
        System.out.println("Verification code for " + to + ": " + code.code + " (code token " + token + ")");
        return token;
    }

    private void checkCode(Map<String, String> p, String to) throws Refused {
        String token = required(p, "codeToken");
        Code code = codes.get(token);
        if (code == null || !code.to.equals(to) || code.expires < System.currentTimeMillis()) {
            throw new Refused(CODE_REFUSED, "The verification code has expired, please get a new one");
        }
        if (!code.code.equals(required(p, "code").trim())) {
            // Five wrong tries use the code up.
            if (++code.tries >= 5) {
                codes.remove(token);
            }
            throw new Refused(CODE_REFUSED, "Wrong verification code");
        }
        codes.remove(token);
    }

    private void checkPassword(Account account, String password) throws Refused {
        if (account.passwordHash == null) {
            throw new Refused(CODE_REFUSED, "This account signs in with Google or Facebook");
        }
        if (!account.passwordHash.equals(hash(account.salt, password))) {
            throw new Refused(CODE_REFUSED, "Wrong password");
        }
    }

    private static void checkNewPassword(String password) throws Refused {
        if (password.length() < 6) {
            throw new Refused(CODE_REFUSED, "The password must have at least 6 characters");
        }
    }

    private void setPassword(Account account, String password) throws Refused {
        checkNewPassword(password);
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        account.salt = Base64.getEncoder().encodeToString(salt);
        account.passwordHash = hash(account.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String startSession(Account account) {
        String token = newToken();
        sessions.put(token, account);
        account.info.put("loginNum", (int) account.info.get("loginNum") + 1);
        account.info.put("loginTime", time(System.currentTimeMillis()));
        return token;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private Account user(Map<String, String> p) throws Refused {
        Account account = sessions.get(p.get("token"));
        if (account == null) {
            throw new Refused(CODE_LOGIN_EXPIRED, "Please log in again");
        }
        return account;
    }

    private Account existing(String name) throws Refused {
        Account account = accounts.get(name.toLowerCase(Locale.ROOT));
        if (account == null) {
            throw new Refused(CODE_REFUSED, "No account is registered with " + name);
        }
        return account;
    }

    private void settle(Commission c) {
        boolean frozen = (int) c.row.get("status") == COMMISSION_FROZEN;
        long left = c.created + FREEZE_TIME - System.currentTimeMillis();
        if (frozen && left <= 0) {
            c.row.put("status", COMMISSION_SETTLED);
            frozen = false;
        }
        c.row.put("freezeRemainingTime", frozen ? (left / 3600000 / 24) + " days " + (left / 3600000 % 24) + " hours" : "");
    }

    private static Map<String, Object> page(List<Object> all, Map<String, String> p) throws Refused {
        int page = Math.max(1, number(p, "page"));
        int size = Math.min(100, Math.max(1, number(p, "size")));
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("current", page);
        result.put("pages", (all.size() + size - 1) / size);
        result.put("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        result.put("searchCount", true);
        result.put("size", size);
        result.put("total", all.size());
        return result;
    }

    private static String required(Map<String, String> p, String key) throws Refused {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused(400, "Missing parameter: " + key);
        }
        return value;
    }

    private static int number(Map<String, String> p, String key) throws Refused {
        try {
            return Integer.parseInt(required(p, key));
        } catch (NumberFormatException e) {
            throw new Refused(400, "Not a number: " + key);
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private interface Route {
        Object answer(Map<String, String> params) throws Refused;
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Account {
        String name; // email, phone, or "id:" + third-party id
        String salt;
        String passwordHash;
        Account inviter;
        final Map<String, Object> info = new LinkedHashMap<>(); // fields of the app's UserInfoBean
    }

    private static class Code {
        String to;
        String code;
        long expires;
        int tries;
    }

    private static class Commission {
        Account owner;
        long created;
        final Map<String, Object> row = new LinkedHashMap<>(); // fields of CommissionRecBean.RecordsBean
    }
}
