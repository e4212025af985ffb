/*
 * Adds two helpers for the splash tests on top of AppTestBase: a wait that moves the main looper's
 * clock forward, and a lookup into the server's splash phoneparams.
 */
package cn.ralledor.phone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.ralledor.hbphone.AppTestBase;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits with the clock running (the splash goes home after three seconds); the splash's server data. */
public abstract class PhoneTestBase extends AppTestBase {

    /**
     * Each poll idles the main looper for 200 ms of simulated time before testing the condition,
     * so delayed posts such as the splash timer come due; waitFor decides how long polling goes
     * on.
     */
    protected static void until(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** The server's phone parameter with this code. */
    protected static JsonObject param(String code) {
        for (com.google.gson.JsonElement e : server.data("splash").getAsJsonObject().getAsJsonArray("phoneparams")) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // An unknown code fails the test with the code as its message instead of returning null.
        throw new AssertionError(code);
    }
}
