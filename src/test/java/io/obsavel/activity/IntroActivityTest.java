/*
 * Walks the first-run tutorial by finding visible texts in the window and tapping them. A second
 * launch must then go straight to the host screen, and only the begin and complete events may have
 * been logged.
 */
package io.obsavel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The base class resets the app's shared state, so the tutorial starts as if never seen.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest extends ScreenTestBase {

    /** The shown view with this text. */
    private static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Putting the instanceof check in the loop condition means a plain view simply has no
        // children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void threeSlidesOnceThenStraightToTheMainScreen() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View screen = intro.getWindow().getDecorView();
        // The first two slides show their title with Next but no Done.
        for (String title : Arrays.asList("Choose categories", "Refresh interval")) {
            assertTrue(shown(screen, title) != null && shown(screen, "Done") == null);
            tap(shown(screen, "Next"));
        }
        // The last slide shows Done in place of Next.
        assertTrue(shown(screen, "Favourites") != null && shown(screen, "Next") == null);
        tap(shown(screen, "Done"));
        started(HostActivity.class);
        assertTrue(intro.isFinishing());

        // Once the tutorial is complete, a new launch finishes at once and starts the host screen.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(again.isFinishing());
        started(HostActivity.class);
        // The events list must hold exactly these two, so the second launch must log no tutorial
        // events.
        assertEquals(Arrays.asList("tutorial_begin", "tutorial_complete"), events());
    }
}
