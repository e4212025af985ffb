/*
 * Walks the app from its launcher screen. Each activity gets up to 5 seconds to start another;
 * then its class name and visible text are printed and a PNG of its window is saved. The walk then
 * follows the started intent, stopping after 10 screens, when nothing is started, or when the
 * started intent has no component.
 */
package cn.ralledor.hbphone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the launcher, follows each screen it opens, prints each
 * screen's class and visible text and saves a picture of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The screens system property overrides the output folder.
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("cn.ralledor.hbphone",
                "cn.ralledor.hbphone.LogoActivity");
        for (int n = 1; intent != null && n <= 10; n++) {
            Activity activity = open(intent);
            Intent[] next = new Intent[1];
            long end = System.currentTimeMillis() + 5000;
            // The time check makes waitFor return after 5 seconds even when nothing is started,
            // ahead of its own 15-second limit.
            waitFor(() -> (next[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null
                    || System.currentTimeMillis() > end);
            View decor = activity.getWindow().getDecorView();
            System.out.println("== screen " + n + ": " + activity.getClass().getName());
            System.out.print(visibleText(decor));
            save(decor, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
            // An intent without a component ends the walk, because open needs a class name.
            intent = next[0] != null && next[0].getComponent() != null ? next[0] : null;
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view not yet laid out has zero size, so 480 by 800 is used instead.
        int w = view.getWidth() > 0 ? view.getWidth() : 480;
        int h = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
