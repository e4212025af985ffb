/*
 * Base for Robolectric tests that talk to AppServer. startServer launches the server once per JVM
 * and points the weather URL at it, and freshData reloads server data from JSON files. waitFor
 * pumps the main looper until a condition holds or 15 seconds pass, and nextStarted builds on it
 * to catch the next launched screen. open builds an activity from an intent, and visibleText
 * flattens a view tree's shown text for assertions.
 */
package cn.ralledor.hbphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.stub.server.AppServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the server stand-in once, before the app, and helps tests wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static and shared by every test class in the JVM, so data one test changes persists unless
     * freshData reloads it.
     */
    protected static AppServer server;

    /** Runs before Robolectric makes the Application, so the app's start reaches the server; the weather too. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The null check keeps one server across all test classes.
        if (server == null) {
            server = AppServer.start();
        }
        // Reassigned for every class because UrlConfig holds static app state.
        UrlConfig.weathHost = server.url("/v2/weather/future.json");
    }

    /** Reads the named data files of the server stand-in anew, dropping what earlier tests changed. */
    protected static void freshData(String... files) throws Exception {
        for (String f : files) {
            // Paths are relative to the working directory. Each file is a JSON object whose
            // top-level keys are handed to setData one at a time.
            String text = new String(Files.readAllBytes(Paths.get("stubs/server/data/" + f + ".json")), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                server.setData(e.getKey(), e.getValue());
            }
        }
    }

    /** Runs the main looper until the condition holds (background replies arrive meanwhile). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs queued main-thread work, including callbacks posted by background
            // replies, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that turns true on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short real-time sleep lets background threads make progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another screen, and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand the intent out, since captured locals must be
        // effectively final; getNextStartedActivity removes the intent it returns.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must carry an explicit component, because the class is loaded by its
            // name.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible in turn.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of every shown TextView under the view, in order. */
    protected static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view skips its whole subtree, so text inside hidden containers never
        // appears.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text is included; each non-empty text
        // ends with a newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
