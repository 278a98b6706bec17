/*
 * Launches the app under Robolectric and keeps its main looper running without end, so the screen
 * can be watched as text and as a picture. The manifest's content providers are created before the
 * launcher activity. A polling loop then runs pending main-thread work every 100 ms, gathers the
 * text of the visible TextViews, and writes a report and a PNG only when that text changes.
 */
package io.obsavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with Robolectric as its host (`mvn -B test -Dtest=Start`): the
 * application from the manifest, its content providers, then the launcher activity, while the main
 * looper keeps going. Each time the screen's visible text changes it is printed, and the screen is
 * drawn to target/screen.png. Stop it with Ctrl-C.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The test never returns; it ends only when the process is stopped.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        // Providers come from the package's own manifest entries, read with GET_PROVIDERS so the
        // providers array is filled in.
        for (ProviderInfo provider : packages.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Passing the ProviderInfo to create gives each provider its manifest authority, as
            // the platform would.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        // The launcher activity is whichever one the package manager resolves for a launch intent,
        // so the class is not hard-coded here.
        Intent launch = packages.getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() moves the activity through create, start and resume, and the decor view gives
        // the whole window, including the action bar.
        View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        // shown starts as null, so the first pass always differs and prints the first screen.
        String shown = null;
        while (true) {
            // Runs everything queued on the main looper, which includes responses and listener
            // calls posted from background work.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            visibleText(screen, texts);
            // Texts are compared after joining with newlines, so a change in order or content
            // counts as a change, while the same text in other views does not.
            if (!String.join("\n", texts).equals(shown)) {
                shown = String.join("\n", texts);
                System.out.println("---- screen\n" + shown);
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                // The path is relative to the working directory and is overwritten on each change,
                // so only the latest screen is kept.
                try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                }
            }
            // The pause keeps the loop from spinning and gives background threads time to post
            // their results.
            Thread.sleep(100);
        }
    }

    /**
     * Walks the tree depth-first, parent before children, so texts appear in layout order.
     * TextView subclasses such as buttons count, hidden views are left out because isShown also
     * checks ancestors, and empty texts are skipped.
     */
    private static void visibleText(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
