/*
 * Checks that WallpaperScheduler enqueues one named periodic WorkManager job for WallpaperWorker,
 * with input from the configured screen and the saved categories, and that cancelling removes it
 * and scheduling again stores the new interval. scheduled reads the stored WorkSpec for the name
 * WALLPAPER_WORK straight from WorkManager's own database, off the main thread.
 */
package app.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.NetworkType;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import app.schedule.Interval;
import app.schedule.IntervalUnit;

import io.obsavel.activity.ScreenTestBase;
import io.obsavel.worker.WallpaperWorker;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperSchedulerTest extends ScreenTestBase {

  /** The work stored under WALLPAPER_WORK, read off the main thread as Room requires. */
  private WorkSpec scheduled() throws Exception {
    WorkDatabase database = WorkManagerImpl.getInstance(app).getWorkDatabase();
    // get(0) takes the first id stored under the name; the test expects the work to be unique.
    return offMainThread(() -> database.workSpecDao().getWorkSpec(
        database.workSpecDao().getWorkSpecIdAndStatesForName("WALLPAPER_WORK").get(0).id));
  }

  @Test
  public void startEnqueuesUniquePeriodicWorkInDaysAndStopCancelsIt() throws Exception {
    settings.setSavedCategories(Collections.singleton("2"));
    WallpaperScheduler scheduler = new WallpaperScheduler(app);

    scheduler.scheduleWallpaperWork(new Interval(IntervalUnit.months, 2));
    // The query waits on WorkManager's serial executor behind the enqueueing.
    assertTrue(scheduler.isWorkScheduled());
    WorkSpec work = scheduled();
    assertEquals(WallpaperWorker.class.getName(), work.workerClassName);
    // Two months are scheduled as 60 days' worth of milliseconds.
    assertEquals(TimeUnit.DAYS.toMillis(60), work.intervalDuration);
    assertEquals(NetworkType.CONNECTED, work.constraints.getRequiredNetworkType());
    assertEquals(720, work.input.getInt("deviceWidth", 0));
    assertEquals(1280, work.input.getInt("deviceHeight", 0));
    assertEquals(320, work.input.getInt("deviceDpi", 0));
    assertArrayEquals(new String[] {"2"}, work.input.getStringArray("favoriteCategories"));
    // events() comes from the base class and records the analytics events logged.
    assertTrue(events().contains("start_wallpaper_worker"));

    scheduler.cancelWork();
    assertFalse(scheduler.isWorkScheduled());

    scheduler.scheduleWallpaperWork(new Interval(IntervalUnit.weeks, 2));
    assertTrue(scheduler.isWorkScheduled());
    // Two weeks give 14 days, so the interval of the latest scheduling is the one stored.
    assertEquals(TimeUnit.DAYS.toMillis(14), scheduled().intervalDuration);
  }
}
