/*
 * Checks CrashHandler's crash reports. The handler installed as the default uncaught-exception
 * handler turns a throwable into a report with an error code and posts it to the splash data set's
 * errors array. Its .log file is then removed, and .log files already present are sent and deleted
 * by sendPreviousReportsToServer. Before each test, freshData resets the splash data, and the
 * out-of-memory test relies on that by expecting exactly one report.
 */
package cn.ralledor.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.ralledor.phone.app.util.CrashHandler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrashReportTest extends PhoneTestBase {

    @Before
    public void noReports() throws Exception {
        freshData("splash");
    }

    /** uncaughtException would end the process: runs the installed handler's reporting part alone */
    private static void crash(Throwable ex) throws Exception {
        // handleException is reached through reflection and setAccessible, and it is invoked on
        // the installed default handler, which must therefore be a CrashHandler.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        handle.invoke(Thread.getDefaultUncaughtExceptionHandler(), ex);
    }

    @Test
    public void anUncaughtExceptionIsWrittenToAReportAndSent() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        crash(new NullPointerException("boom"));

        JsonArray errors = server.data("splash").getAsJsonObject().getAsJsonArray("errors");
        // The report is sent in the background, so the test polls until the server has recorded
        // it.
        until(() -> errors.size() > 0);
        JsonObject report = errors.get(errors.size() - 1).getAsJsonObject();
        assertTrue(report.get("content").getAsString().contains("java.lang.NullPointerException: boom"));
        // An ordinary exception is reported with code 1001; the out-of-memory test below expects
        // 1002.
        assertEquals("1001", report.get("errorcode").getAsString());
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        // Once the report is sent, no .log file is left in the files directory.
        until(() -> filesDir.list((dir, name) -> name.endsWith(".log")).length == 0);
    }

    @Test
    public void anOutOfMemoryReportIsSentWithItsOwnCode() throws Exception {
        crash(new OutOfMemoryError("heap"));
        JsonArray errors = server.data("splash").getAsJsonObject().getAsJsonArray("errors");
        until(() -> errors.size() == 1);
        assertEquals("1002", errors.get(0).getAsJsonObject().get("errorcode").getAsString());
    }

    @Test
    public void aReportLeftByAnEarlierRunIsSentLater() throws Exception {
        File left = new File(RuntimeEnvironment.getApplication().getFilesDir(), "left.log");
        // Any .log file in the files directory counts as an unsent report; sending it deletes the
        // file.
        Files.write(left.toPath(), "java.lang.IllegalStateException: left".getBytes());
        CrashHandler.getInstance(RuntimeEnvironment.getApplication()).sendPreviousReportsToServer();
        until(() -> !left.exists());
    }
}
