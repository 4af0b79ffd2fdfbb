package com.zalredor.secretshoot;

import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/**
 * One replacement backend for the whole test run, on a free loopback port that the app's base-URL
 * setting points at. The codes it prints instead of mailing are read back from its console.
 */
public final class TestBackend {
    private static final Pattern CODE = Pattern.compile("Verification code for (\\S+): (\\S+) \\(code token (\\S+)\\)");
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = new BackendServer();
                int port = server.start(0);
                System.setProperty("secretshoot.api", "http://localhost:" + port + "/");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                private final StringBuilder line = new StringBuilder();

                @Override
                public void write(int b) {
                    console.write(b);
                    if (b != '\n') {
                        line.append((char) b);
                        return;
                    }
                    Matcher m = CODE.matcher(line);
                    if (m.find()) {
                        CODES.put(m.group(1).toLowerCase(), new String[]{m.group(2), m.group(3)});
                    }
                    line.setLength(0);
                }
            }, true));
        }
        return server;
    }

    /** The last code sent to this email or phone: {code, code token}. */
    public static String[] lastCode(String to) {
        return CODES.get(to.toLowerCase());
    }

    /** Runs the main looper until the condition holds; answers come back on the main thread. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
