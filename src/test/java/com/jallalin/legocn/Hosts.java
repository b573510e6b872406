package com.jallalin.legocn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallalin.legocn.net.RtRequestHepler;
import com.jallalin.legocn.net.RtRequestHepler2;
import com.jallalin.legocn.stubs.ReplacementServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * One replacement server for the test run; each test points the app's host settings at it.
 */
class Hosts {

    static File root;
    static ReplacementServer server;

    static synchronized void start() throws Exception {
        if (server == null) {
            root = Files.createTempDirectory("hosts").toFile();
            server = new ReplacementServer(root);
        }
        for (File file : root.listFiles()) {
            delete(file);
        }
        server.requests.clear();
        pointAt(server.url());
    }

    /** Points the settings at baseUrl and drops the request helpers built on the old ones. */
    static void pointAt(String baseUrl) throws Exception {
        Constants.AD_CONFIG_BASE_URL = baseUrl;
        Constants.FEEDBACK_BASE_URL = baseUrl;
        Constants.UPDATE_URL = baseUrl + "data/version/app_config.json";
        for (Class<?> helper : new Class<?>[]{RtRequestHepler.class, RtRequestHepler2.class}) {
            Field field = helper.getDeclaredField("mRequest");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static void write(String path, String text) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
