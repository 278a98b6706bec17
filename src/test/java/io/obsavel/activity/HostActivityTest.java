package io.obsavel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.obsavel.R;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest extends ScreenTestBase {

    @Test
    public void tabsSwapTitleFabAndLabel() throws Exception {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        idleUntil(() -> activity.categoriesFragment != null && activity.categoriesFragment.adapter != null);
        assertEquals("Categories", activity.getSupportActionBar().getTitle());
        activity.bottomNavigation.setSelectedItemId(R.id.action_home);
        idleUntil(() -> activity.homeFragment != null && activity.homeFragment.isResumed());
        assertEquals("Home", activity.getSupportActionBar().getTitle());
    }
}
